/*
 * Checks the home rates list against the rates RatesServer gives for the current day: row texts,
 * change colours and arrows, the ad row, pull-to-refresh with a working and a failing server, the
 * country sheet, section order for mixed favourites and a reload that never answers. It also binds
 * HomeRatesAdapter and ResourcesAdapter directly to check that a reused holder loses the checkmark
 * tint. Loaded adapters are compared by identity, since each reload installs a new adapter
 * instance.
 */
package kz.ab.exchangerateuniversal

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.net.ServerSocket
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kz.ab.exchangerateuniversal.model.CryptoModel
import kz.ab.exchangerateuniversal.model.ExchangerateIBModel
import kz.ab.exchangerateuniversal.model.ExchangerateModel
import kz.ab.exchangerateuniversal.model.ResourcesModel
import kz.ab.exchangerateuniversal.ui.home.CountryListDialogFragment
import kz.ab.exchangerateuniversal.ui.home.HomeRatesAdapter
import kz.ab.exchangerateuniversal.ui.resources.ResourcesAdapter
import kz.ab.exchangerateuniversal.utils.Constant
import kz.ab.exchangerateuniversal.utils.TinyDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.RatesServer

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Taken once per test instance and passed to RatesServer, so expected values match the rates
     * given for this day.
     */
    private val today = LocalDate.now()

    @Test
    fun homeListsFavouriteRatesWithAdAndPullRefreshes() {
        val main = launchMain()
        val rates = main.findViewById<RecyclerView>(R.id.rvRates)
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipeHomeRefreshLayout)
        // Five items: the header, USD, EUR, RUB and the ad.
        waitUntil("rates and ad") { rates.adapter?.itemCount == 5 }
        assertFalse(swipe.isRefreshing)
        val rows = rowTexts(rates)
        assertEquals(listOf("Exchange rates"), rows[0])
        for ((i, code) in listOf("USD", "EUR", "RUB").withIndex()) {
            val change = RatesServer.nbChange("RON", code, today)
            // Each rate row reads the code, the date as dd.MM.yyyy, the value with the lei symbol
            // and the change text.
            assertEquals(listOf(code, today.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")),
                RatesServer.nbValue("RON", code, today) + " lei", change), rows[i + 1])
            val row = shownRow(rates, i + 1)
            // The first character of the change chooses the look. "-0.10" gives #C13838 with
            // ic_down, "+0.10" gives #38C17F with ic_up, and "0" gives #38C17F with ic_checkmark.
            val (colour, arrow) = when (change[0]) {
                '-' -> Color.parseColor("#C13838") to R.drawable.ic_down
                '+' -> Color.parseColor("#38C17F") to R.drawable.ic_up
                else -> Color.parseColor("#38C17F") to R.drawable.ic_checkmark
            }
            assertEquals(colour, row.findViewById<TextView>(R.id.txtChange).currentTextColor)
            assertEquals(arrow, shadowOf(row.findViewById<ImageView>(R.id.imgIndex).drawable).createdFromResId)
        }
        assertTrue(rows[4].contains("Test ad"))

        val first = rates.adapter
        pull(swipe)
        // The spinner is shown at once, before the reload completes.
        assertTrue(swipe.isRefreshing)
        // A new adapter instance with five items and no spinner marks a finished reload.
        waitUntil("the reload") { rates.adapter !== first && !swipe.isRefreshing && rates.adapter?.itemCount == 5 }

        val second = rates.adapter
        TestServer.down()
        try {
            pull(swipe)
            waitUntil("the failed reload") { rates.adapter !== second && !swipe.isRefreshing }
            // Waiting further shows that the empty adapter is not refilled later.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            assertEquals(0, rates.adapter!!.itemCount)
        } finally {
            // The server is restored even when an assertion above fails.
            TestServer.up()
        }
    }

    @Test
    fun flagOpensCountrySheetAndKazakhstanShowsTengeRates() {
        val main = launchMain()
        val rates = main.findViewById<RecyclerView>(R.id.rvRates)
        waitUntil("rates") { rates.adapter != null }
        // The flag sits in the custom toolbar, not in the fragment's layout.
        main.viewCustomToolbar!!.findViewById<View>(R.id.imgCountry).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The country sheet is added to the home fragment's child manager under the tag "dialog",
        // so it is looked up there.
        val home = currentFragment(main)
        val sheet = home.childFragmentManager.findFragmentByTag("dialog") as CountryListDialogFragment
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.list)
        val names = rowTexts(list).map { it[0] }
        // The checkmark marks Romania as the current country, since the test starts with RON.
        assertEquals(View.VISIBLE, shownRow(list, names.indexOf("Romania")).findViewById<View>(R.id.imgCheckmark).visibility)
        assertEquals(View.GONE, shownRow(list, names.indexOf("Kazakhstan")).findViewById<View>(R.id.imgCheckmark).visibility)

        shownRow(list, names.indexOf("Kazakhstan")).performClick()
        // Switching countries reloads the rates in tenge, so the wait ends when the first rate row
        // shows the USD value with the ₸ symbol.
        waitUntil("tenge rates") { rowTexts(rates).getOrNull(1)?.getOrNull(2) == RatesServer.nbValue("KZT", "USD", today) + " ₸" }
        assertEquals("KZT", TinyDB(main).getString("current_country"))
        // Picking a country also dismisses the sheet.
        assertNull(home.childFragmentManager.findFragmentByTag("dialog"))
        assertEquals(listOf("USD", "EUR", "RUB"), rowTexts(rates).subList(1, 4).map { it[0] })
    }

    @Test
    fun sectionsFollowKindOrderWithIbPrefixAndAdAfterRates() {
        val app = RuntimeEnvironment.getApplication()
        // These are saved in an order unlike the section order, so the order checked below can
        // only come from the kind of each row.
        for (saved in listOf("XAU", "ETH", "Best Change", "IB_GBP", "EUR")) Constant.saveFavoriteCurrency(app, "RON", saved)
        val main = launchMain()
        val rates = main.findViewById<RecyclerView>(R.id.rvRates)
        waitUntil("rates and ad") { rates.adapter?.itemCount == 11 }
        val rows = rowTexts(rates)
        // Eleven rows: the rates section with only EUR, then the ad, then Interbank, Exchangers,
        // Cryptocurrency and Resources. IB_GBP shows as GBP and XAU as Gold.
        assertEquals(listOf("Exchange rates", "EUR", "Ad", "Interbank", "GBP", "Exchangers", "Best Change",
            "Cryptocurrency", "ETH", "Resources", "Gold"), rows.map { it[0] })
        // The Interbank GBP row shows the interbank value in lei.
        assertTrue(rows[4].contains(RatesServer.ibValue("RON", "GBP", today) + " lei"))
    }

    @Test
    fun homeShownAgainKeepsItsRowsWhileTheReloadIsPending() {
        val main = launchMain()
        // A function rather than a value, so each read finds the list as it is at that moment.
        val rates = { main.findViewById<RecyclerView>(R.id.rvRates) }
        waitUntil("rates and ad") { rates().adapter?.itemCount == 5 }
        val shown = rowTexts(rates())
        // Nothing answers on this port, so the reload on return stays pending.
        ServerSocket(0).use { silent ->
            System.setProperty("rates.base", "http://127.0.0.1:${silent.localPort}")
            shadowOf(main).clickMenuItem(R.id.action_change)
            idleMain()
            main.onBackPressed()
            idleMain()
            // The rows read before leaving are still shown although the reload on return has not
            // answered.
            assertEquals(shown, rowTexts(rates()))
        }
        TestServer.up()
    }

    @Test
    fun withoutFavouriteRatesTheAdTakesNoRow() {
        val app = RuntimeEnvironment.getApplication()
        Constant.saveFavoriteCurrency(app, "RON", "ETH")
        val main = launchMain()
        val rates = main.findViewById<RecyclerView>(R.id.rvRates)
        // Two items, the Cryptocurrency header and ETH, with no ad row.
        waitUntil("crypto") { rates.adapter?.itemCount == 2 }
        // Laid-out children are read after a pause, so an ad inserted late would show among them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(listOf("Cryptocurrency", "ETH"), (0 until rates.childCount).map { texts(rates.getChildAt(it))[0] })
    }

    @Test
    fun recycledRowsDropTheCheckmarksGreenFromTheirArrows() {
        val main = launchMain()
        val parent = RecyclerView(main).apply { layoutManager = LinearLayoutManager(main) }
        // Items come in pairs per model type, each "0" change followed by a signed one. Binding
        // the first and then the second reuses a checkmark holder for an arrow.
        val home = HomeRatesAdapter(listOf(ExchangerateModel(change = "0"), ExchangerateModel(change = "-0.10"),
            ExchangerateIBModel(change = "0"), ExchangerateIBModel(change = "+0.10"), CryptoModel(change = "0"),
            CryptoModel(change = "-1.5"), ResourcesModel(change = "0"), ResourcesModel(change = "-2")),
            mapOf("USD" to "$", "RON" to "lei"), "RON", main)
        val resources = ResourcesAdapter(listOf(ResourcesModel(change = "0"), ResourcesModel(change = "+2")), main)
        // The adapters have their own holder types, so the cast to the generic adapter is needed
        // to call createViewHolder and bindViewHolder.
        @Suppress("UNCHECKED_CAST")
        for ((adapter, first) in listOf(home to 0, home to 2, home to 4, home to 6, resources to 0)) {
            adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
            val holder = adapter.createViewHolder(parent, adapter.getItemViewType(first))
            adapter.bindViewHolder(holder, first)
            adapter.bindViewHolder(holder, first + 1)
            // A null filter means the checkmark's tint did not carry over to the arrow.
            assertNull(holder.itemView.findViewById<ImageView>(R.id.imgIndex).colorFilter)
        }
    }

    /**
     * The nav host's first child fragment is the screen on show.
     */
    private fun currentFragment(main: MainActivity): Fragment =
        main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments[0]
}
