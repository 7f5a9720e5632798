/*
 * Drives the running app through the favourites editor and checks that the home list follows the
 * saved set, then checks that saved exchanger and coin rows open their screens. Both tests read
 * the home list rvRates through rowTexts and shownRow. The main looper has to run between taps,
 * which tapAction does around each toolbar action.
 */
package kz.ab.exchangerateuniversal

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import kz.ab.exchangerateuniversal.utils.Constant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeFavouritesTest {

    @Test
    fun favouritesScreenAddsAndRemovesAndHomeShowsNewSet() {
        val main = launchMain()
        // Five items here are the section header, the default USD, EUR and RUB rows and the ad
        // row.
        waitUntil("home") { main.findViewById<RecyclerView>(R.id.rvRates).adapter?.itemCount == 5 }
        tapAction(main, R.id.action_change)
        val fav = main.findViewById<RecyclerView>(R.id.rvFavorites)
        waitUntil("favourites") { fav.adapter != null }
        assertEquals(listOf("Show all", "Exchange rates", "USD", "EUR", "RUB"), rowTexts(fav).map { it[0] })

        // Turning the switch on lists every code grouped by section, so the positions below are
        // taken from this longer list rather than from the first one.
        shownRow(fav, 0).findViewById<SwitchCompat>(R.id.switchAll).performClick()
        val all = rowTexts(fav).map { it[0] }
        val interbank = all.indexOf("Interbank")
        val gbp = all.indexOf("GBP")
        shownRow(fav, gbp).performClick()
        // The full list holds USD twice. Searching from the Interbank header finds the second one:
        // Interbank at 40 with its USD one row later gives 41, which saves IB_USD.
        shownRow(fav, interbank + all.drop(interbank).indexOf("USD")).performClick()
        shownRow(fav, all.indexOf("EUR")).performClick()
        // Tapping EUR removed it from the saved set, and the two new codes were appended after the
        // remaining defaults.
        assertEquals(listOf("USD", "RUB", "GBP", "IB_USD"), Constant.getSavedCurrencies(main, "RON"))
        assertEquals(View.VISIBLE, shownRow(fav, gbp).findViewById<View>(R.id.imgCheckmark).visibility)
        assertEquals(View.INVISIBLE, shownRow(fav, all.indexOf("EUR")).findViewById<View>(R.id.imgCheckmark).visibility)

        // With the switch off only saved codes remain, grouped by section. GBP shows before RUB
        // although it was saved after it, so the shown order is not the saved order.
        shownRow(fav, 0).findViewById<SwitchCompat>(R.id.switchAll).performClick()
        assertEquals(listOf("Show all", "Exchange rates", "USD", "GBP", "RUB", "Interbank", "USD"),
            rowTexts(fav).map { it[0] })

        tapAction(main, R.id.action_done)
        // The ad row sits after the rates section and before the Interbank one.
        val home = listOf("Exchange rates", "USD", "GBP", "RUB", "Ad", "Interbank", "USD")
        waitUntil("home with the new set") {
            // The adapter can be absent or swapped while the screen comes back, so each check
            // looks the list up again.
            main.findViewById<RecyclerView>(R.id.rvRates)?.takeIf { it.adapter != null }?.let { rowTexts(it).map { row -> row[0] } } == home
        }
    }

    @Test
    fun exchangerAndCoinRowsOpenTheirScreens() {
        val app = RuntimeEnvironment.getApplication()
        // Saving before launch makes home open with only these two rows and their section headers.
        Constant.saveFavoriteCurrency(app, "RON", "Alfa Obmen")
        Constant.saveFavoriteCurrency(app, "RON", "BTC")
        val main = launchMain()
        val nav = main.findNavController(R.id.nav_host_fragment)
        waitUntil("home") { main.findViewById<RecyclerView>(R.id.rvRates).adapter != null }
        // Extra idle time lets a late reload settle before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val rates = main.findViewById<RecyclerView>(R.id.rvRates)
        assertEquals(listOf("Exchangers", "Alfa Obmen", "Cryptocurrency", "BTC"), rowTexts(rates).map { it[0] })

        shownRow(rates, 1).performClick()
        waitUntil("exchanger detail") { nav.currentDestination?.id == R.id.detailExchangersFragment }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Alfa Obmen", main.findViewById<TextView>(R.id.txtName).text.toString())

        main.onBackPressed()
        // Home shows its rows again at once, while its reload may still swap in a new adapter.
        val again = {
            main.findViewById<RecyclerView>(R.id.rvRates)?.takeIf { it.adapter?.itemCount == 4 }
                ?.run { scrollToPosition(3); findViewHolderForAdapterPosition(3) }
        }
        waitUntil("home again") { again() != null }
        // again is called afresh because the list found during the wait may have been replaced
        // since. Scrolling to position 3 makes the BTC holder exist.
        again()!!.itemView.performClick()
        waitUntil("coin chart") { nav.currentDestination?.id == R.id.chartsFragment }
        // The chart receives the coin through the coin_code argument.
        assertEquals("BTC", nav.currentBackStackEntry!!.arguments!!.getString("coin_code"))
    }

    /**
     * Idling first lets the toolbar menu settle so the action is found. Idling afterwards runs the
     * navigation the action starts.
     */
    private fun tapAction(main: MainActivity, id: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
