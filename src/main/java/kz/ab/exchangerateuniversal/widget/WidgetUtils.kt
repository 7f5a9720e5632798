/*
 * Builds and pushes a widget's RemoteViews and keeps per-widget settings in a separate preferences
 * file. Each key is a prefix plus the widget id: "color_" with id 7 gives "color_7".
 */
package kz.ab.exchangerateuniversal.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews

import kz.ab.exchangerateuniversal.R

private const val PREFS_NAME = "kz.ab.exchangerateuniversal.widget.Widget"

fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
    // Replaces the whole view set of that one widget.
    appWidgetManager.updateAppWidget(appWidgetId, updateWidgetListView(context, appWidgetId))
}

/**
 * The widget with its list bound to [WidgetService], on the background colour saved under
 * "color_" (none saved, or an empty one, keeps the layout's).
 */
fun updateWidgetListView(context: Context, appWidgetId: Int): RemoteViews {
    val views = RemoteViews(context.packageName, R.layout.widget)
    val intent = Intent(context, WidgetService::class.java)
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
    // Intents differing only in extras are equal to the system, so the data Uri keeps one list
    // factory per widget id.
    intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
    views.setRemoteAdapter(R.id.listViewWidget, intent)
    // The saved text is parsed as an ARGB int, so "-1" paints white; text that is not an integer
    // keeps the layout's colour.
    loadTitlePref(context, appWidgetId, "color_")?.toIntOrNull()?.let {
        views.setInt(R.id.widgetRoot, "setBackgroundColor", it)
    }
    return views
}

/**
 * apply writes in the background, but a loadTitlePref right after already sees the value.
 */
fun saveTitlePref(context: Context, appWidgetId: Int, prefix: String, text: String) {
    context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(prefix + appWidgetId, text).apply()
}

/** The value saved under prefix for this widget, or null. */
fun loadTitlePref(context: Context, appWidgetId: Int, prefix: String): String? =
    context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(prefix + appWidgetId, null)

/**
 * Removes only one prefix, so a deleted widget needs one call for each prefix it used.
 */
fun deleteTitlePref(context: Context, appWidgetId: Int, prefix: String) {
    context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(prefix + appWidgetId).apply()
}
