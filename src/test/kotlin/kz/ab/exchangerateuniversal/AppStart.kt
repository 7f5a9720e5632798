/*
 * Runs the app under Robolectric from SplashActivity to MainActivity against the test rates
 * server. It then prints each Home row and saves a PNG of the window.
 */
package kz.ab.exchangerateuniversal

import ab.exchangeratero.SplashActivity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command (not part of the test run): starts the stand-in rates server, opens
 * the app at SplashActivity, prints what the Home screen lists and saves target/home.png.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        println("rates stand-in server on " + TestServer.up())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Runs 1.1 s of the main looper's scheduled tasks, so SplashActivity's start of the next
        // activity is recorded for the next line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val rates = main.findViewById<RecyclerView>(R.id.rvRates)
        // rowTexts needs an adapter, so the Home list must have loaded first.
        waitUntil("the Home list") { rates.adapter != null }
        println("Home (" + main.supportActionBar?.title + "):")
        rowTexts(rates).forEach { println("  " + it.joinToString("  ")) }

        val root = main.window.decorView.rootView
        // Each size is at least 1 because createBitmap rejects a zero width or height.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory of the run.
        val file = File("target/home.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: " + file.absolutePath)
    }
}
