/*
 * Backs the widget's collection view. WidgetService hands each widget's intent to a WidgetFactory,
 * which reloads the stored Currency rows from TinyDB whenever the host asks for new data and
 * builds one widget_item per row. The widget id carried in the intent selects that widget's saved
 * font size.
 */
package kz.ab.exchangerateuniversal.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import com.google.gson.Gson

import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.utils.TinyDB

/**
 * Serves the rows of the widget's listViewWidget.
 */
class WidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory =
        WidgetFactory(applicationContext, intent)
}

/**
 * One row per visible [Currency] of the list Widget.update_data stored under "key": code and
 * rate, in the font size saved under "font_" for this widget when it is above 0.
 */
class WidgetFactory(private val context: Context, intent: Intent) : RemoteViewsService.RemoteViewsFactory {
    /**
     * Without the extra, the id is INVALID_APPWIDGET_ID and the font key is built from that value.
     */
    private val appWidgetId =
        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
    private var items: List<Currency> = emptyList()

    override fun onCreate() {
    }

    /** Reads the stored list again; called on creation and after each notifyAppWidgetViewDataChanged. */
    override fun onDataSetChanged() {
        val gson = Gson()
        // Hidden rows are dropped here, so getCount and positions refer to visible rows only.
        items = TinyDB(context).getListString("key")
            .map { gson.fromJson(it, Currency::class.java) }
            .filter { it.visible }
    }

    override fun onDestroy() {
    }

    override fun getCount(): Int = items.size

    override fun getViewAt(position: Int): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_item)
        // A position past the list gives a row with empty texts instead of throwing.
        val item = items.getOrNull(position)
        views.setTextViewText(R.id.txtWidgetCode, item?.code)
        views.setTextViewText(R.id.txtWidgetRate, item?.rate)
        // A saved "14" sets both texts to 14 sp; "0", "-2" or text that is not a number keeps the
        // layout's size.
        loadTitlePref(context, appWidgetId, "font_")?.toFloatOrNull()?.takeIf { it > 0 }?.let {
            views.setTextViewTextSize(R.id.txtWidgetCode, TypedValue.COMPLEX_UNIT_SP, it)
            views.setTextViewTextSize(R.id.txtWidgetRate, TypedValue.COMPLEX_UNIT_SP, it)
        }
        return views
    }

    override fun getLoadingView(): RemoteViews? = null

    /**
     * Must be 1, since every row uses widget_item.
     */
    override fun getViewTypeCount(): Int = 1

    override fun getItemId(position: Int): Long = position.toLong()

    override fun hasStableIds(): Boolean = false
}
