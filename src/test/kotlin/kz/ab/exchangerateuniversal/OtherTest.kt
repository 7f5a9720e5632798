/*
 * Checks the Other tab: which menu rows show for the current country and where they lead, the
 * trading chart page and its currency sheet, the KZT-only chart row, and the currency archive with
 * its date picker and failure case. The country is switched by writing current_country to TinyDB,
 * either before launch or before passing through home. The menu helper at the bottom reads the
 * rows only once they are all laid out.
 */
package kz.ab.exchangerateuniversal

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.time.LocalDate
import kz.ab.exchangerateuniversal.utils.TinyDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.RatesServer

@RunWith(RobolectricTestRunner::class)
class OtherTest {
    @Test
    fun otherMenuRowsFollowTheCountryAndOpenTheirScreens() {
        val main = launchMain()
        // For RON the menu holds exactly these four rows, in this order.
        val rows = mapOf("All currencies" to R.id.allCurrenciesFragment, "Trading chart" to R.id.tradingChartFragment,
            "Cryptocurrency" to R.id.cryptoFragment, "Settings" to R.id.settingsFragment)
        assertEquals(rows.keys.toList(), menu(main).map { texts(it)[0] })
        for ((row, id) in rows) {
            // Going back after each row returns to the menu, so the next row can be tapped.
            tap(main.window.decorView, row)
            assertEquals(id, screen(main))
            main.onBackPressed()
        }

        // Writing the country and passing through home makes the menu rebuild for KZT on its next
        // opening.
        TinyDB(main).putString("current_country", "KZT")
        main.findViewById<View>(R.id.navigation_home).performClick()
        val menu = menu(main)
        // KZT adds two rows before Settings, each with its own icon.
        assertEquals(listOf("All currencies", "Trading chart", "Cryptocurrency", "KASE", "Currency archive", "Settings"),
            menu.map { texts(it)[0] })
        assertEquals(listOf(R.drawable.ic_all_currencies, R.drawable.ic_trading_chart, R.drawable.ic_crypto, R.drawable.ic_kase,
            R.drawable.ic_archive, R.drawable.ic_settings),
            menu.map { shadowOf(it.findViewById<ImageView>(R.id.imgMenu).drawable).createdFromResId })
    }

    @Test
    fun tradingChartLoadsTheUsdPairAndSwitchesToThePickedCode() {
        val main = launchMain()
        val web = openOther(main, "Trading chart").findViewById<WebView>(R.id.wvTradingChart)
        // The page is asked for the USD pair against the country's currency.
        assertTrue("?symbol=FX_IDC:USDRON&" in shadowOf(web).lastLoadedUrl)
        val client = web.webViewClient
        pull(main.findViewById(R.id.swipeTradingChartRefreshLayout))
        // A refresh installs a new WebViewClient rather than reloading through the old one.
        assertNotSame(client, web.webViewClient)

        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_change, 0)
        waitUntil("the sheet") { true }
        val sheet = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.list)
        // The sheet offers six currencies, in this order.
        assertEquals(listOf("US Dollar", "Euro", "British Pound", "Japanese Yen", "Swiss Franc", "Canadian Dollar"),
            rowTexts(sheet).map { it[0] })
        tap(sheet, "Euro")
        assertTrue("?symbol=FX_IDC:EURRON&" in shadowOf(web).lastLoadedUrl)
        pull(main.findViewById(R.id.swipeTradingChartRefreshLayout))
        // A later refresh keeps the picked currency.
        assertTrue("?symbol=FX_IDC:EURRON&" in shadowOf(web).lastLoadedUrl)

        // The page goes on loading after the user has left the screen.
        val loading = web.webViewClient.apply { onPageStarted(web, shadowOf(web).lastLoadedUrl, null) }
        main.onBackPressed()
        idleMain()
        // The test passes only if the old client's callback runs without error once the screen is
        // gone.
        loading.onLoadResource(web, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun kaseOpensTheChartOfTheTengePairs() {
        TinyDB(RuntimeEnvironment.getApplication()).putString("current_country", "KZT")
        val main = launchMain()
        val web = openOther(main, "KASE").findViewById<WebView>(R.id.wvTradingChart)
        assertEquals(R.id.kaseFragment, screen(main))
        // For KZT the pair is USD against the tenge.
        assertTrue("?symbol=FX_IDC:USDKZT&" in shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun archiveShowsTodayThenThePickedDayAndEmptiesOnFailure() {
        TinyDB(RuntimeEnvironment.getApplication()).putString("current_country", "KZT")
        val main = launchMain()
        val list = openOther(main, "Currency archive").findViewById<RecyclerView>(R.id.rvArchive)
        val codes = listOf("USD", "EUR", "GBP", "CNY", "JPY", "RUB", "UAH")
        // shows compares each row's code and the value after " = " with the archive value in
        // tenge, so a list from another day does not match.
        fun shows(day: LocalDate) = list.adapter != null && rowTexts(list).map { it[0] to it[1].substringAfter(" = ") } ==
            codes.map { it to RatesServer.archiveValue("KZT", it, day) + " ₸" }
        waitUntil("today's rates") { shows(LocalDate.now()) }

        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_date, 0)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The picker allows no day later than now, with a minute of slack.
        assertTrue(picker.datePicker.maxDate in System.currentTimeMillis() - 60000..System.currentTimeMillis())
        val day = LocalDate.now().minusDays(40)
        // DatePicker months are zero-based, hence the minus one.
        picker.updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("that day's rates") { shows(day) }

        TestServer.down()
        val swipe = pull(main.findViewById(R.id.swipeRefreshLayout))
        // A failed refresh ends with the spinner off and an empty list.
        waitUntil("an empty list") { !swipe.isRefreshing && list.adapter!!.itemCount == 0 }
    }
}

/**
 * Opens the Other tab and returns its rows once more than three are attached and every item has a
 * view, so a half-built menu is never read.
 */
private fun menu(main: MainActivity): List<View> {
    main.findViewById<View>(R.id.navigation_other).performClick()
    waitUntil("the menu") { main.findViewById<RecyclerView>(R.id.rvMenu)?.run { childCount > 3 && childCount == adapter?.itemCount } == true }
    return main.findViewById<RecyclerView>(R.id.rvMenu).run { (0 until childCount).map { getChildAt(it) } }
}
