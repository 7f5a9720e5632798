package kz.ab.exchangerateuniversal

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.RatesServer

/** The stand-in rates server, started once per test JVM; rates.base points the app's client at it. */
object TestServer {
    val server: RatesServer by lazy {
        RatesServer.start(0).also { System.setProperty("rates.base", it.url()) }
    }

    fun up() = server.url().also { System.setProperty("rates.base", it) }

    /** A port where nothing listens: every request fails. */
    fun down() = System.setProperty("rates.base", "http://127.0.0.1:9")
}

/** Runs the main looper until the condition holds, while the app's background requests finish. */
fun waitUntil(what: String, timeoutMs: Long = 15000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    fail("timed out waiting for $what")
}

fun launchMain(): MainActivity {
    TestServer.up()
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** Texts of every TextView in the RecyclerView's laid-out rows, row by row. */
fun rowTexts(list: RecyclerView): List<List<String>> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 20000)
    return (0 until list.childCount).map { texts(list.getChildAt(it)) }
}

fun texts(view: View): List<String> = when (view) {
    is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
