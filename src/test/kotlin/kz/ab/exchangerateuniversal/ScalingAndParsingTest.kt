/*
 * Checks two pure computations without driving any screen. LineChartView.scaled maps prices into
 * view coordinates, and ArchiveViewModel.parseArchive reads each country's archive format into
 * code, amount, value and change.
 */
package kz.ab.exchangerateuniversal

import kz.ab.exchangerateuniversal.ui.archive.ArchiveViewModel
import kz.ab.exchangerateuniversal.ui.charts.LineChartView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScalingAndParsingTest {

    @Test
    fun chartScalesPricesBetweenThePaddings() {
        val chart = LineChartView(RuntimeEnvironment.getApplication())
        // at sets the points and maps them for a 100 by 50 view with 10 of padding.
        fun at(vararg p: Double) = chart.apply { points = p.toList() }.scaled(100f, 50f, 10f).map { it.x to it.y }
        // Points spread from x 10 to 90. The highest price, 3, goes to y 10, the lowest, 1, to y
        // 40, and 2 lies halfway at 25.
        assertEquals(listOf(10f to 40f, 50f to 10f, 90f to 25f), at(1.0, 3.0, 2.0))
        assertEquals(listOf<Pair<Float, Float>>(), at())
        // A single point sits at the centre, 50 by 25.
        assertEquals(listOf(50f to 25f), at(7.0))
        // Equal prices have no range, so both points sit on the middle line at 25.
        assertEquals(listOf(10f to 25f, 90f to 25f), at(2.0, 2.0))
    }

    @Test
    fun archiveParsingReadsEachBankFormat() {
        fun parse(country: String, xml: String) =
            ArchiveViewModel.parseArchive(xml, country).map { listOf(it.code, it.amount, it.value, it.change) }
        // Only the second ValType block is read, so the XAU entry in the first block is skipped.
        assertEquals(listOf(listOf("USD", "1", "1.7", null)), parse("AZN", "<ValCurs><ValType Type=\"Bank metals\">" +
            "<Valute Code=\"XAU\"><Nominal>1</Nominal><Value>4000.5</Value></Valute></ValType><ValType Type=\"Xarici valyutalar\">" +
            "<Valute Code=\"USD\"><Nominal>1</Nominal><Value>1.7</Value></Valute></ValType></ValCurs>"))
        // The comma decimal becomes a dot, and the nominal of 100 is kept.
        assertEquals(listOf(listOf("JPY", "100", "60.1234", null)), parse("RUB",
            "<ValCurs><Valute ID=\"R01820\"><CharCode>JPY</CharCode><Nominal>100</Nominal><Value>60,1234</Value></Valute></ValCurs>"))
        // This format has no nominal, so the amount defaults to "1".
        assertEquals(listOf(listOf("USD", "1", "41.2", null)),
            parse("UAH", "<exchange><currency><rate>41.2</rate><cc>USD</cc></currency></exchange>"))
        // A positive change gains a plus sign, a negative one keeps its sign, and 0.00 stays
        // unsigned.
        assertEquals(listOf(listOf("USD", "1", "12500.10", "-3.20"), listOf("EUR", "1", "13600.00", "+3.67"),
            listOf("RUB", "10", "1390.00", "0.00")), parse("UZS", "<CBU_Curr>" +
            "<CcyNtry><Ccy>USD</Ccy><Nominal>1</Nominal><Rate>12500.10</Rate><Diff>-3.20</Diff></CcyNtry>" +
            "<CcyNtry><Ccy>EUR</Ccy><Nominal>1</Nominal><Rate>13600.00</Rate><Diff>3.67</Diff></CcyNtry>" +
            "<CcyNtry><Ccy>RUB</Ccy><Nominal>10</Nominal><Rate>1390.00</Rate><Diff>0.00</Diff></CcyNtry></CBU_Curr>"))
        // Text that is not XML and XML that is cut off both give an empty list.
        assertEquals(listOf<Any>(), parse("KZT", "not found\n"))
        assertEquals(listOf<Any>(), parse("KZT", "<rates><item><title>USD</title>"))
    }
}
