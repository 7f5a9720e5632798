/*
 * Home screen widget provider that fetches exchange rates in a coroutine, caches them in TinyDB
 * and redraws the widget list on the handler's thread. onUpdate stores the context, manager and id
 * in fields before each update_data call, and update_data captures the id, fetches and saves the
 * list, then posts a message carrying that id. messageHandler reads the cont and appWidgetMng
 * fields, so it relies on onUpdate having run first in this provider instance.
 */
package kz.ab.exchangerateuniversal.widget

import android.annotation.SuppressLint
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Log

import kotlinx.coroutines.launch

import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.utils.TinyDB

/**
 * App widget provider that shows the exchange rates list.
 */
class Widget : AppWidgetProvider() {

    /**
     * Holds the id of the widget last passed through onUpdate; update_data copies it before
     * launching.
     */
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    var appWidgetMng: AppWidgetManager? = null
    var cont: Context? = null
    val ITEM_POSITION = "item_position"
    var ACTION_WIDGET_RELOAD = "reload"
    val ACTION_ON_CLICK = "click"

    /**
     * Built with the no-argument Handler constructor, so it is tied to the looper of the thread
     * that creates the provider, and handleMessage runs there rather than on the coroutine's
     * thread.
     */
    @SuppressLint("HandlerLeak")
    val messageHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // If cont was never set, views is null; otherwise the list view is rebuilt for the
            // widget whose id came in arg1.
            val views = cont?.let { updateWidgetListView(context = it, appWidgetId = msg.arg1) }
            appWidgetMng?.updateAppWidget(msg.arg1, views)
            // Tells the host that the collection data behind listViewWidget changed, so its
            // RemoteViewsFactory is asked to refresh.
            appWidgetMng?.notifyAppWidgetViewDataChanged(msg.arg1, R.id.listViewWidget)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            // The widget is drawn first here and redrawn once update_data's message arrives.
            updateAppWidget(context, appWidgetManager, appWidgetId)
            cont = context; appWidgetMng = appWidgetManager; this.appWidgetId = appWidgetId
            update_data(context)
        }

    }

    override fun onEnabled(context: Context) {
    }

    override fun onDisabled(context: Context) {
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        // When the user deletes the widget, delete the preference associated with it.
        for (appWidgetId in appWidgetIds) {
            // These three prefixes match the keys that WidgetConfigureActivity saves for the same
            // id.
            deleteTitlePref(context, appWidgetId, "text_")
            deleteTitlePref(context, appWidgetId, "font_")
            deleteTitlePref(context, appWidgetId, "color_")
        }
    }

    internal fun update_data(cont: Context) {
        val db = TinyDB(cont)
        var currency: MutableList<Currency> = mutableListOf()
        val country = db.getString("current_country")
        // The id this fetch redraws; the field moves on to the next widget before it answers.
        val id = appWidgetId
        coroutineScope.launch {
            try {
                val lng = "getKurs"
                var result: KC? = null

                // Country mn uses its own call. For every other country, with lng fixed to
                // getKurs, the request goes to getCurrency(country).
                when(country){
                    "mn" -> result = apiManager(true).getCurrencyMn()
                    else -> result = when (lng) {
                        "getKurs" -> apiManager(true).getCurrency(country)
                        "getKurs_eng" -> apiManager(true).getCurrencyEng(country)
                        "getKurs_kas" -> apiManager(true).getCurrencyKaz(country)
                        else -> apiManager(true).getCurrencyUz(country)
                    }
                }
                try {
                    currency.clear()

                    // Every lookup uses safe calls, so a missing part of the response leaves that
                    // entry's fields null, but the entry is still added.
                    val kursUsd = result.kurs?.kurs?.kurs
                    val currencyUsd = Currency(
                        kursUsd?.title_,
                        kursUsd?.unit_,
                        kursUsd?.rate,
                        kursUsd?.change,
                        kursUsd?.rate2,
                        kursUsd?.change2,
                        "USD",
                        true
                    )
                    currency.add(currencyUsd)
                    val kursEur = result.kurs?.kurs?.kurs?.kursEur
                    val currencyEur = Currency(
                        kursEur?.title_,
                        kursEur?.unit_,
                        kursEur?.rate,
                        kursEur?.change,
                        kursEur?.rate2,
                        kursEur?.change2,
                        "EUR",
                        true
                    )
                    currency.add(currencyEur)
                    // BTC, ETH, TON, TRN and RUB all come from this one kursCrypto object. Each
                    // puts its own rate field (rateBtc, rateEth and so on) in the third slot and
                    // shares the title_, unit_, rate, rate2 and change2 fields.
                    val kursCrypto = result.kurs?.kurs?.kursCrypto
                    val currencyBtc = Currency(
                        kursCrypto?.title_,
                        kursCrypto?.unit_,
                        kursCrypto?.rateBtc,
                        kursCrypto?.rate,
                        kursCrypto?.rate2,
                        kursCrypto?.change2,
                        "BTC",
                        true
                    )
                    currency.add(currencyBtc)
                    val currencyEth = Currency(
                        kursCrypto?.title_,
                        kursCrypto?.unit_,
                        kursCrypto?.rateEth,
                        kursCrypto?.rate,
                        kursCrypto?.rate2,
                        kursCrypto?.change2,
                        "ETH",
                        true
                    )
                    currency.add(currencyEth)
                    val currencyTon = Currency(
                        kursCrypto?.title_,
                        kursCrypto?.unit_,
                        kursCrypto?.rateTon,
                        kursCrypto?.rate,
                        kursCrypto?.rate2,
                        kursCrypto?.change2,
                        "TON",
                        true
                    )
                    currency.add(currencyTon)
                    val currencyTrn = Currency(
                        kursCrypto?.title_,
                        kursCrypto?.unit_,
                        kursCrypto?.rateTrn,
                        kursCrypto?.rate,
                        kursCrypto?.rate2,
                        kursCrypto?.change2,
                        "TRN",
                        true
                    )
                    currency.add(currencyTrn)
                    val currencyRub = Currency(
                        kursCrypto?.title_,
                        kursCrypto?.unit_,
                        kursCrypto?.rateRub,
                        kursCrypto?.rate,
                        kursCrypto?.rate2,
                        kursCrypto?.change2,
                        "RUB",
                        true
                    )
                    currency.add(currencyRub)

                    // The list holds seven entries in fixed order: USD, EUR, BTC, ETH, TON, TRN,
                    // RUB. The cast holds because mutableListOf creates an ArrayList on the JVM.
                    // The list is stored under key before the message is sent.
                    db.putListObject("key", currency as ArrayList<Any>)
                    db.save()
                    // arg1 carries the captured id, so the handler redraws the widget that started
                    // this fetch.
                    messageHandler.obtainMessage(1, id, 0).sendToTarget()
                    db.save()
                }
                catch (e: Exception){
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                // Failures in the request itself are logged here. Failures while building or
                // saving the list are printed by the inner catch instead.
                Log.e("Error", e.localizedMessage)
            }
        }

    }
}
