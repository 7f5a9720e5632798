/*
 * Checks three list screens against RatesServer: the commodities list with its colours, refresh
 * and share text, the all-currencies list with ads at fixed rows, and the crypto list with its
 * coin chart. The chart test steps through every period button, then fails the server and checks
 * the points and that the screen stays open. Lists are reached through a bottom tab or openOther
 * and read with rowTexts.
 */
package kz.ab.exchangerateuniversal

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.time.LocalDate
import java.util.Locale
import kz.ab.exchangerateuniversal.ui.charts.LineChartView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.RatesServer

@RunWith(RobolectricTestRunner::class)
class ListsTest {

    @Test
    fun resourcesListColoursRefreshesAndShares() {
        val main = launchMain()
        main.findViewById<View>(R.id.navigation_resources).performClick()
        waitUntil("commodities") { main.findViewById<RecyclerView>(R.id.rvResources)?.adapter?.itemCount == 6 }
        val list = main.findViewById<RecyclerView>(R.id.rvResources)
        val rows = rowTexts(list)
        // The first row is gold, priced in US dollars with two decimals and a dot whatever the
        // device locale.
        assertEquals(listOf("Gold", "%.2f $".format(Locale.US, RatesServer.resourceUsd("XAU", LocalDate.now()))), rows[0].take(2))
        for (row in (0 until list.childCount).map { list.getChildAt(it) }) {
            val change = row.findViewById<TextView>(R.id.txtChange)
            // A negative change uses #C13838 and ic_down; anything else uses #38C17F.
            val (colour, arrow) = if (change.text.startsWith("-")) "#C13838" to R.drawable.ic_down else "#38C17F" to R.drawable.ic_up
            assertEquals(Color.parseColor(colour), change.currentTextColor)
            // The arrow is checked only for signed changes, since unsigned ones use another icon.
            if (change.text[0] in "+-") assertEquals(arrow, shadowOf(row.findViewById<ImageView>(R.id.imgIndex).drawable).createdFromResId)
        }

        val before = list.adapter
        pull(main.findViewById(R.id.swipeResourcesRefreshLayout))
        // A different adapter with six items means the pull reloaded the list.
        waitUntil("a reload") { list.adapter !== before && list.adapter!!.itemCount == 6 }

        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_share, 0)
        // The share starts a chooser, and the text to send is in the intent wrapped under
        // EXTRA_INTENT.
        val send = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The text is the title, one "name - price" line per row from the first load, a blank line
        // and the app's store address. So the rows must read the same after the reload.
        assertEquals("Resources\n" + rows.joinToString("") { "${it[0]} - ${it[1]}\n" } + "\nmarket://details?id=ab.exchangeratero",
            send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun allCurrenciesListsEveryRateWithAdsAtFixedRows() {
        val main = launchMain()
        openOther(main, "All currencies")
        val list = main.findViewById<RecyclerView>(R.id.rvAllCurrencies)
        // 36 items: 32 rates and four ads.
        waitUntil("rates and four ads") { list.adapter?.itemCount == 36 }
        val rows = rowTexts(list)
        val ads = listOf(8, 17, 25, 33)
        ads.forEach { assertTrue("Test ad" in rows[it]) }
        val rates = rows.filterIndexed { i, _ -> i !in ads }
        // Rates keep the server's code order and leave out RON, the home currency.
        assertEquals(RatesServer.CODES.filter { it != "RON" }, rates.map { it[0] })
        // Text 1 of a row holds the rate for one unit with both symbols, and text 3 holds the
        // currency name.
        assertEquals(listOf("1 $ = " + RatesServer.nbValue("RON", "USD", LocalDate.now()) + " lei", "US Dollar"), listOf(rates[0][1], rates[0][3]))
    }

    @Test
    fun cryptoListsCoinsWithAnAdAndATapOpensTheCoinChart() {
        val main = launchMain()
        openOther(main, "Cryptocurrency")
        val list = main.findViewById<RecyclerView>(R.id.rvCrypto)
        // Twelve coins and one ad, which takes position 8.
        waitUntil("coins and an ad") { list.adapter?.itemCount == 13 }
        val rows = rowTexts(list)
        assertTrue("Test ad" in rows[8])
        assertEquals(listOf("Bitcoin", "BTC"), rows[0].take(2))
        assertTrue(rows[0][2].endsWith(" $"))
        tap(main.window.decorView, "Bitcoin")
        assertEquals(R.id.chartsFragment, main.findNavController(R.id.nav_host_fragment).currentDestination?.id)
        // The chart screen hides the custom toolbar.
        assertEquals(View.GONE, main.viewCustomToolbar?.visibility)
        assertEquals("Bitcoin", main.findViewById<TextView>(R.id.txtName).text.toString())
    }

    @Test
    fun coinChartLoadsEachPeriodAndStaysUpWhenARequestFails() {
        val main = launchMain()
        openOther(main, "Cryptocurrency")
        tap(main.window.decorView, "Ethereum")
        val chart = main.findViewById<LineChartView>(R.id.chartView)
        val usd = RatesServer.coinUsd("ETH", LocalDate.now())
        // Each period button expects its own point count: 61 for the hour, 25 for the day, 31 for
        // the month and 366 for the year.
        for ((button, count) in listOf(R.id.rbHour to 61, R.id.rbDay to 25, R.id.rbMonth to 31, R.id.rbYear to 366)) {
            main.findViewById<View>(button).performClick()
            waitUntil("$count points") { chart.points.size == count }
            // Every point must lie within 5% of that day's ETH price.
            assertTrue(chart.points.all { it in usd * 0.95..usd * 1.05 })
        }
        TestServer.down()
        main.findViewById<View>(R.id.rbDay).performClick()
        // A failed request empties the chart instead of leaving the old points.
        waitUntil("an empty chart") { chart.points.isEmpty() }
        assertEquals(R.id.chartsFragment, main.findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }
}
