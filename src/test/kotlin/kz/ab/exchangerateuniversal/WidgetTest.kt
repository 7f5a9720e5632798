package kz.ab.exchangerateuniversal

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Locale
import kz.ab.exchangerateuniversal.utils.TinyDB
import kz.ab.exchangerateuniversal.widget.Widget
import kz.ab.exchangerateuniversal.widget.WidgetConfigureActivity
import kz.ab.exchangerateuniversal.widget.WidgetService
import kz.ab.exchangerateuniversal.widget.loadTitlePref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubserver.RatesServer

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)
    private val prefixes = listOf("text_", "font_", "color_")

    private fun placeWidget() = shadowOf(manager).createWidget(Widget::class.java, R.layout.widget)
        .also { waitUntil("widget list") { TinyDB(app).getListString("key").size == 7 } }

    private fun broadcast(action: String, id: Int) {
        app.sendBroadcast(Intent(app, Widget::class.java).setAction(action)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)).putExtra(EXTRA_APPWIDGET_ID, id))
        idleMain()
    }

    private fun widgetRows(id: Int): List<View> = Robolectric.setupService(WidgetService::class.java)
        .onGetViewFactory(Intent(app, WidgetService::class.java).putExtra(EXTRA_APPWIDGET_ID, id))
        .run { onCreate(); onDataSetChanged(); (0 until count).map { getViewAt(it).apply(app, FrameLayout(app)) } }

    private fun fmt(v: Double) = String.format(Locale.US, if (v >= 100) "%.2f" else "%.4f", v)

    @Test
    fun widgetListsSevenRatesAndKeepsThemOnFailedFetch() {
        launchMain()
        val id = placeWidget()
        val day = RatesServer.today()
        fun ron(code: String) = RatesServer.rate("RON", code, day)
        val expected = listOf("USD", "EUR").map { listOf(it, RatesServer.nbValue("RON", it, day)) } +
            listOf("BTC", "ETH", "TON", "TRX").map {
                listOf(it.replace("TRX", "TRN"), fmt(RatesServer.coinUsd(it, day) * ron("USD")))
            } +
            listOf(listOf("RUB", fmt(ron("RUB"))))
        assertEquals(expected, widgetRows(id).map { texts(it) })

        TestServer.down()
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, id)
        waitUntil("failed fetch") { ShadowLog.getLogsForTag("Error").isNotEmpty() }
        TestServer.up()
        assertEquals(expected, widgetRows(id).map { texts(it) })
    }

    @Test
    fun configureSavesAndRedrawsAndDeleteRemoves() {
        TestServer.up()
        TinyDB(app).putString("current_country", "RON")
        val id = placeWidget()
        val configure = Robolectric.buildActivity(WidgetConfigureActivity::class.java,
            Intent().putExtra(EXTRA_APPWIDGET_ID, id)).setup().get()
        val value = configure.findViewById<TextView>(R.id.txtSeekValue)
        assertEquals("14", value.text.toString())
        configure.findViewById<SeekBar>(R.id.seekBar).progress = 20
        assertEquals("20", value.text.toString())

        configure.findViewById<View>(R.id.viewColor).performClick()
        idleMain()
        val dialog = (configure.supportFragmentManager.fragments.single() as ColorPickerDialog).dialog as AlertDialog
        dialog.findViewById<EditText>(com.jaredrummler.android.colorpicker.R.id.cpv_hex)!!
            .apply { requestFocus(); setText("FF336699") }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleMain()
        configure.findViewById<View>(R.id.add_button).performClick()

        val color = 0xFF336699.toInt()
        assertEquals(listOf("My Text", "20", color.toString()), prefixes.map { loadTitlePref(app, id, it) })
        assertEquals(color, (shadowOf(manager).getViewFor(id).background as ColorDrawable).color)
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, app.resources.displayMetrics),
            widgetRows(id)[0].findViewById<TextView>(R.id.txtWidgetRate).textSize)
        assertTrue(configure.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(configure).resultCode)
        assertEquals(id, shadowOf(configure).resultIntent.getIntExtra(EXTRA_APPWIDGET_ID, -1))
        broadcast(AppWidgetManager.ACTION_APPWIDGET_DELETED, id)
        prefixes.forEach { assertNull(loadTitlePref(app, id, it)) }

        val noId = Robolectric.buildActivity(WidgetConfigureActivity::class.java).setup().get()
        assertTrue(noId.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).resultCode)
    }

    @Test
    fun answerWithoutCryptoLevelStillGivesSevenRows() {
        val answer = """{"kurs":{"kurs":{"kurs":{"title_":"USD","rate":"4.6","kursEur":{"title_":"EUR","rate":"5.0"}}}}}"""
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
        server.createContext("/") {
            it.sendResponseHeaders(200, 0)
            it.responseBody.use { body -> body.write(answer.toByteArray()) }
        }
        TinyDB(app).putString("current_country", "RON")
        System.setProperty("rates.base", "http://127.0.0.1:${server.address.port}")
        val rows = widgetRows(placeWidget()).map { texts(it) }
        TestServer.up()
        server.stop(0)
        assertEquals(listOf(listOf("USD", "4.6"), listOf("EUR", "5.0")) +
            listOf("BTC", "ETH", "TON", "TRN", "RUB").map { listOf(it, "") }, rows)
    }
}
