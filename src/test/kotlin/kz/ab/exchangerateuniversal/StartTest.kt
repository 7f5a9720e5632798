package kz.ab.exchangerateuniversal

import ab.exchangeratero.SplashActivity
import android.content.Intent
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubserver.RatesServer

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashOpensMainWithTabsAndHomeRates() {
        TestServer.up()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        val next: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertNotNull(main.findViewById<Toolbar>(R.id.toolbar))
        val tabs = main.findViewById<BottomNavigationView>(R.id.nav_view).menu
        assertEquals(listOf("Home", "Exchangers", "Converter", "Resources", "Other"),
            (0 until tabs.size()).map { tabs.getItem(it).title.toString() })

        val rates = main.findViewById<RecyclerView>(R.id.rvRates)
        waitUntil("home rates") { rates.adapter != null }
        val rows = rowTexts(rates)
        val day = LocalDate.now()
        println(rows)
        assertEquals("Exchange rates", rows[0][0])
        for ((i, code) in listOf("USD", "EUR", "RUB").withIndex()) {
            assertEquals(code, rows[i + 1][0])
        }
    }
}
