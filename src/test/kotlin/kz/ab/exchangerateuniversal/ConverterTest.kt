/*
 * Robolectric tests of the converter screen in lei (country RON). Expected sums are computed here
 * from the test server's quotes with the app's rounding and compared as four-decimal strings. Each
 * test seeds or edits the saved currency list, opens the converter from Home, types into the main
 * or a row field and reads the rows back.
 */
package kz.ab.exchangerateuniversal

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import kz.ab.exchangerateuniversal.utils.Constant
import kz.ab.exchangerateuniversal.utils.TinyDB
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import stubserver.RatesServer

@RunWith(RobolectricTestRunner::class)
class ConverterTest {
    private val day = RatesServer.today()

    private fun f4(v: Double) = String.format(Locale.US, "%.4f", v)
    /** ConverterModel.value as the app computes it: price of one unit in lei, to four places. */
    private fun value(code: String) = f4(RatesServer.nbValue("RON", code, day).toDouble() / RatesServer.nbAmount("RON", code)).toDouble()
    /**
     * A coin's USD price is rounded to two places first and then multiplied by the quoted lei
     * value of USD: 100.256 becomes 100.26, and times 4.5 gives 451.17.
     */
    private fun coinValue(code: String) = f4("%.2f".format(Locale.US, RatesServer.coinUsd(code, day)).toDouble() *
        RatesServer.nbValue("RON", "USD", day).toDouble()).toDouble()

    private fun openConverter(saved: List<String>? = null): MainActivity {
        // Saved before launch, under the RON key, so the converter starts with these codes.
        saved?.let { TinyDB(getApplication()).putListString("saved_converter_currencies_RON", ArrayList(it)) }
        val main = launchMain()
        waitUntil("Home") { main.findViewById<RecyclerView>(R.id.rvRates).adapter != null }
        main.findViewById<View>(R.id.navigation_converter).performClick()
        waitUntil("converter") { main.findViewById<RecyclerView>(R.id.rvConverter)?.adapter != null }
        return main
    }


    private fun type(field: EditText, text: String) {
        // The field is focused before its text changes, as when a user types, and idling then runs
        // the recalculation.
        field.requestFocus()
        field.setText(text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun MainActivity.mainSum() = findViewById<EditText>(R.id.etMainSum)
    private fun MainActivity.rows() = rowTexts(findViewById(R.id.rvConverter))

    @Test
    fun openedWithoutCachedRatesItFetchesThemAndNamesEveryCurrency() {
        TinyDB(getApplication()).putListString("saved_converter_currencies_RON", arrayListOf("USD", "BTC"))
        val main = launchMain()
        waitUntil("Home") { main.findViewById<RecyclerView>(R.id.rvRates).adapter != null }
        // Clearing the cached rates and names makes the converter fetch both itself.
        main.exchangeRates = emptyList()
        main.names = null
        main.findViewById<View>(R.id.navigation_converter).performClick()
        waitUntil("converter") { main.findViewById<RecyclerView>(R.id.rvConverter)?.adapter != null }
        assertEquals(listOf("RON", "Romanian Leu", "0"), texts(main.findViewById(R.id.viewMainCurency)))
        assertEquals(listOf(listOf("0", "USD", "US Dollar"), listOf("0", "BTC", "Bitcoin")), main.rows())
    }

    @Test
    fun convertsMainSumAndRowSumsAndShares() {
        val main = openConverter(listOf("USD", "EUR", "BTC"))
        assertEquals(listOf("RON", "Romanian Leu", "0"), texts(main.findViewById(R.id.viewMainCurency)))
        assertEquals(listOf(listOf("0", "USD", "US Dollar"), listOf("0", "EUR", "Euro"), listOf("0", "BTC", "Bitcoin")), main.rows())

        type(main.mainSum(), "1000")
        // Each row shows 1000 lei divided by its unit price, for example 1000 / 4.5 = 222.2222.
        assertEquals(listOf(f4(1000 / value("USD")), f4(1000 / value("EUR")), f4(1000 / coinValue("BTC"))), main.rows().map { it[0] })

        val eur = shownRow(main.findViewById(R.id.rvConverter), 1)
        // Tapping viewToClick opens the row's own sum for editing, starting at "0" with focus.
        eur.findViewById<View>(R.id.viewToClick).performClick()
        val eurSum = eur.findViewById<EditText>(R.id.etSum)
        assertEquals("0" to true, eurSum.text.toString() to eurSum.hasFocus())
        type(eurSum, "10")
        // 10 EUR converts to lei at the EUR unit price. The other rows come from that lei amount,
        // and the EUR row keeps the typed "10".
        val lei = f4(10 * value("EUR"))
        assertEquals(lei, main.mainSum().text.toString())
        assertEquals(listOf(f4(lei.toDouble() / value("USD")), "10", f4(lei.toDouble() / coinValue("BTC"))), main.rows().map { it[0] })

        shadowOf(main).clickMenuItem(R.id.action_share)
        // The share goes through a chooser, which carries the actual send intent in EXTRA_INTENT.
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val sums = main.rows().joinToString("") { "=${it[0]} ${it[1]}\n" }
        assertEquals("Exchange rates\n$lei RON:\n$sums\nmarket://details?id=ab.exchangeratero", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun editsTheConverterCurrencies() {
        val main = openConverter()
        assertEquals(listOf("USD"), main.rows().map { it[1] })
        shadowOf(main).clickMenuItem(R.id.action_edit)
        shadowOf(Looper.getMainLooper()).idle()
        val list = main.findViewById<RecyclerView>(R.id.rvConverterFavorite)
        val codes = rowTexts(list).map { it[0] }
        // Every served code except the main one, followed by the coins in a fixed order.
        assertEquals(RatesServer.CODES.filter { it != "RON" } + listOf("BTC", "ETH", "TON", "TRX", "XRP", "SOL", "ADA",
            "DOGE", "LTC", "DOT", "BNB", "USDT"), codes)
        val marked = { code: String -> shownRow(list, codes.indexOf(code)).findViewById<View>(R.id.imgCheckmark).visibility == View.VISIBLE }
        assertEquals(listOf(true, false), listOf(marked("USD"), marked("EUR")))

        // Each tap toggles a code: [USD] becomes [USD, EUR], then [EUR], then [EUR, BTC].
        for (code in listOf("EUR", "USD", "BTC")) shownRow(list, codes.indexOf(code)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("EUR", "BTC"), Constant.getSavedConverterCurrencies(main, "RON"))
        assertEquals(listOf(true, false), listOf(marked("EUR"), marked("USD")))

        main.onBackPressed()
        waitUntil("the converter") { main.findViewById<RecyclerView>(R.id.rvConverter)?.adapter != null }
        assertEquals(listOf("EUR", "BTC"), main.rows().map { it[1] })
    }

    @Test
    fun sumsUseTheUnitPriceAndReadCommasAndBlanks() {
        val main = openConverter(listOf("USD", "JPY"))
        // JPY is quoted per 100, so this test checks the division down to a unit price.
        assertEquals(100, RatesServer.nbAmount("RON", "JPY"))
        // A comma is read as the decimal point, so "1000,5" is 1000.5.
        type(main.mainSum(), "1000,5")
        assertEquals(listOf(f4(1000.5 / value("USD")), f4(1000.5 / value("JPY"))), main.rows().map { it[0] })
        for (blank in listOf("", ".")) {
            // An empty field or a lone point counts as zero.
            type(main.mainSum(), blank)
            assertEquals(listOf("0.0000", "0.0000"), main.rows().map { it[0] })
        }
        val jpy = shownRow(main.findViewById(R.id.rvConverter), 1)
        jpy.findViewById<View>(R.id.viewToClick).performClick()
        type(jpy.findViewById(R.id.etSum), "250,5")
        // Editing a row sets the main sum to that amount times the row's unit price.
        assertEquals(f4(250.5 * value("JPY")), main.mainSum().text.toString())
        type(jpy.findViewById(R.id.etSum), "")
        assertEquals(listOf("0.0000", "0.0000"), listOf(main.mainSum().text.toString(), main.rows()[0][0]))
    }
}
