/*
 * Robolectric tests of the exchangers tab in lei. They cover the list as served, case-insensitive
 * search, the two-step sort sheet, pull to refresh, and the detail screen with its web, call and
 * share actions. They also cover sorting when data arrives with gaps or with differently written
 * numbers. Some tests change main.exchangers in memory before opening the tab, so the screen works
 * on the edited data.
 */
package kz.ab.exchangerateuniversal

import android.Manifest.permission.CALL_PHONE
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset.UTC
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone
import kz.ab.exchangerateuniversal.utils.TinyDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import stubserver.RatesServer

@RunWith(RobolectricTestRunner::class)
class ExchangersTest {
    /**
     * The names in the server's order; the ninth entry is the ad row placed among them.
     */
    private val served = listOf("Alfa Obmen", "Best Change", "City Exchange", "Dollar House", "Euro Point",
        "Fast Money", "Golden Rate", "Happy Change", "Ad", "Jet Currency")

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun MainActivity.rv(id: Int) = findViewById<RecyclerView>(id)
    /**
     * The first text of each row is the exchanger's name.
     */
    private fun MainActivity.names() = rowTexts(rv(R.id.rvExchangers)).map { it[0] }

    /**
     * Waits for Home, whose load also fills main.exchangers, which the in-memory edits below rely
     * on.
     */
    private fun launch() = launchMain().also { m -> waitUntil("Home") { m.rv(R.id.rvRates).adapter != null } }

    private fun openExchangers(main: MainActivity = launch()) = main.also {
        it.findViewById<View>(R.id.navigation_exchangers).performClick()
        waitUntil("exchangers") { it.rv(R.id.rvExchangers)?.adapter != null }
        idle()
    }


    private fun search(main: MainActivity, text: String): List<String> {
        main.findViewById<EditText>(R.id.etSearch).apply { requestFocus(); setText(text) }
        idle()
        return main.names()
    }

    /** Picks the sort type, then the currency; returns the currency names offered. */
    private fun sort(main: MainActivity, type: Int, currency: Int): List<String> {
        shadowOf(main).clickMenuItem(R.id.action_sort)
        var offered = emptyList<String>()
        for (choice in listOf(type, currency)) {
            idle()
            // The shown screen is the first child of the primary navigation fragment, and the sort
            // sheet is its child tagged "dialog".
            val tab = main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments[0]
            val list = tab.childFragmentManager.findFragmentByTag("dialog")!!.requireView().findViewById<RecyclerView>(R.id.list)
            // Read before the tap, so after the loop this holds the second sheet's rows, which are
            // the currencies.
            offered = rowTexts(list).map { it[0] }
            // The sheet row takes the tap on its text view.
            shownRow(list, choice).findViewById<View>(R.id.text).performClick()
        }
        idle()
        return offered
    }

    @Test
    fun listsSearchesSortsAndRefreshes() {
        val main = openExchangers()
        assertEquals(served, main.names())
        val usd = RatesServer.rate("RON", "USD", RatesServer.today())
        // Column 5 of the first row is the USD rate raised by that exchanger's spread, for example
        // 4.5 × (1 + 0.01) = 4.5450 lei.
        assertEquals("%.4f lei".format(Locale.US, usd * (1 + RatesServer.spread(0))), rowTexts(main.rv(R.id.rvExchangers))[0][5])

        shadowOf(main).clickMenuItem(R.id.action_search)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.viewTopFilter).visibility)
        // Matching ignores case, and the ad row is kept in the filtered list.
        assertEquals(listOf("Alfa Obmen", "Ad"), search(main, "oBMEN"))
        assertEquals(served, search(main, ""))

        assertEquals(listOf("US Dollar", "Euro", "Russian Ruble", "British Pound"), sort(main, 0, 0))
        // Sort type 0 on US Dollar reorders the exchangers, and the ad row keeps its ninth place.
        assertEquals(listOf("Alfa Obmen", "Dollar House", "Golden Rate", "Jet Currency", "City Exchange",
            "Fast Money", "Best Change", "Euro Point", "Ad", "Happy Change"), main.names())
        // Type 1 on Euro keeps eight exchangers and drops the ad row.
        sort(main, 1, 1)
        assertEquals(listOf("Alfa Obmen", "Golden Rate", "Jet Currency", "City Exchange", "Fast Money",
            "Best Change", "Euro Point", "Happy Change"), main.names())

        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipeExchangersRefreshLayout)
        pull(swipe)
        // Refreshing reloads the data and restores the served order; the wait lasts until the
        // spinner is off.
        waitUntil("the reloaded list") { !swipe.isRefreshing && main.names() == served }
    }

    @Test
    fun detailShowsRatesAndWebCallShare() {
        val zone = TimeZone.getDefault()
        // A fixed zone makes the shown time predictable, and finally restores the default for
        // later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        try {
            val main = openExchangers()
            shownRow(main.rv(R.id.rvExchangers), 5).performClick()
            // Three rows: two currencies and the ad.
            waitUntil("the detail's ad") { main.rv(R.id.rvDetailExchanger)?.adapter?.itemCount == 3 }
            val time = (RatesServer.exchangers("RON", RatesServer.today())[5] as Map<*, *>)["time"] as String
            assertEquals("Fast Money", main.findViewById<TextView>(R.id.txtName).text)
            // The server time is UTC, so 12:00 UTC shows as 21:00 in Tokyo.
            assertEquals(LocalDateTime.parse(time).atOffset(UTC).atZoneSameInstant(ZoneId.of("Asia/Tokyo"))
                .format(DateTimeFormatter.ofPattern("dd.MM.yyyy, HH:mm")), main.findViewById<TextView>(R.id.txtDate).text)
            val rows = rowTexts(main.rv(R.id.rvDetailExchanger))
            assertEquals(listOf("USD", "EUR", "Ad"), rows.map { it[0] })

            shadowOf(main).clickMenuItem(R.id.action_web)
            assertEquals("https://www.fast-money.example", shadowOf(main).nextStartedActivity.dataString)
            shadowOf(main).clickMenuItem(R.id.action_call)
            // The first call only asks for CALL_PHONE; after the grant, the second call starts
            // ACTION_CALL.
            assertEquals(CALL_PHONE, shadowOf(main).lastRequestedPermission.requestedPermissions[0])
            shadowOf(getApplication()).grantPermissions(CALL_PHONE)
            shadowOf(main).clickMenuItem(R.id.action_call)
            val call = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_CALL to "tel:+7 700 000 00 05", call.action to call.dataString)
            shadowOf(main).clickMenuItem(R.id.action_share)
            val share = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            // One share line per currency: the code, then texts 2 and 3 joined by " - ". The ad
            // row is not shared.
            val line = { r: List<String> -> "${r[0]}: ${r[2]} - ${r[3]}\n" }
            assertEquals("Fast Money:\n${line(rows[0])}${line(rows[1])}\nmarket://details?id=ab.exchangeratero",
                share.getStringExtra(Intent.EXTRA_TEXT))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun detailKeepsOneAdSlotWhenRecreated() {
        // Uses its own controller, so the activity can be recreated while the detail is shown.
        TestServer.up()
        val start = Robolectric.buildActivity(MainActivity::class.java).setup()
        shownRow(openExchangers(start.get()).rv(R.id.rvExchangers), 5).performClick()
        waitUntil("the detail's ad") { start.get().rv(R.id.rvDetailExchanger)?.adapter?.itemCount == 3 }
        start.recreate()
        // After recreation there are still three rows, so the ad slot is not added twice.
        waitUntil("the recreated detail's ad") { start.get().rv(R.id.rvDetailExchanger)?.adapter?.itemCount == 3 }
        idle()
        assertEquals(listOf("USD", "EUR", "Ad"), rowTexts(start.get().rv(R.id.rvDetailExchanger)).map { it[0] })
    }

    @Test
    fun sortOffersNamelessCodesPutsUnreadableRatesLastAndBadAddressesOpen() {
        val main = launch()
        // A code without a name, a missing USD sell and an empty address, as a server may send them.
        main.exchangers = main.exchangers.map { e ->
            when (e.name) {
                "Alfa Obmen" -> e.copy(currency = listOf(e.currency!![0].copy(code = "XXX")) + e.currency!!)
                "Best Change" -> e.copy(currency = e.currency!!.map { if (it.code == "USD") it.copy(sell = null) else it })
                "Dollar House" -> e.copy(url = "")
                else -> e
            }
        }
        // The nameless code is offered first, under the code itself, so choosing index 1 picks US
        // Dollar.
        assertEquals(listOf("XXX", "US Dollar", "Euro", "Russian Ruble", "British Pound"), sort(openExchangers(main), 0, 1))
        // The exchanger without a USD sell goes last, after the ad row.
        assertEquals(listOf("Alfa Obmen", "Dollar House", "Golden Rate", "Jet Currency", "City Exchange",
            "Fast Money", "Euro Point", "Happy Change", "Ad", "Best Change"), main.names())
        // Row 1 is the exchanger with an empty address, and its detail still opens.
        shownRow(main.rv(R.id.rvExchangers), 1).performClick()
        waitUntil("the detail") { main.findViewById<TextView>(R.id.txtName)?.text == "Dollar House" }
    }

    @Test
    fun sortReadsSpacedNumbersKeepsTiesAndSkipsExchangersWithoutTheCurrency() {
        // With UZS, the server writes sells with spaced thousands and comma decimals.
        TinyDB(getApplication()).putString("current_country", "UZS")
        val main = launch()
        val city = main.exchangers.first { it.name == "City Exchange" }.currency!![0].sell!!
        // The pattern matches sells such as 12 345,67.
        assertTrue(city, city.matches(Regex("\\d{1,3}( \\d{3})+,\\d{2}")))
        // Jet Currency quotes the same USD sell as City Exchange, written plainly.
        main.exchangers = main.exchangers.map { e ->
            if (e.name != "Jet Currency") e else e.copy(currency = e.currency!!.map {
                if (it.code == "USD") it.copy(sell = city.replace(" ", "").replace(",", ".")) else it })
        }
        sort(openExchangers(main), 0, 0)
        // Both sells parse to the same number, and the tie keeps the served order.
        assertEquals(listOf("Alfa Obmen", "Dollar House", "Golden Rate", "City Exchange", "Jet Currency",
            "Fast Money", "Best Change", "Euro Point", "Ad", "Happy Change"), main.names())
        sort(main, 1, 3)
        // Type 1 on the fourth currency keeps only the four rows that quote it, the ad row among
        // them.
        assertEquals(listOf("Alfa Obmen", "Golden Rate", "Jet Currency", "Ad"), main.names())
    }
}
