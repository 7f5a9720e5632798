/*
 * Shared Robolectric helpers for the UI tests. TestServer points the rates.base property at the
 * test server, and waitUntil pumps the main looper while background requests finish. The other
 * functions read rows, tap texts, pull to refresh and navigate. Most of them idle the main looper
 * after acting, so the app's posted work has run before a test asserts.
 */
package kz.ab.exchangerateuniversal

import android.os.Looper
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import stubserver.RatesServer

/** The stand-in rates server, started once per test JVM; rates.base points the app's client at it. */
object TestServer {
    /**
     * Port 0 lets the system choose a free port; the property is set on first use.
     */
    val server: RatesServer by lazy {
        RatesServer.start(0).also { System.setProperty("rates.base", it.url()) }
    }

    /**
     * Reading server starts it on first use, and calling up() after down() points the app back at
     * it.
     */
    fun up() = server.url().also { System.setProperty("rates.base", it) }

    /** A port where nothing listens: every request fails. */
    fun down() = System.setProperty("rates.base", "http://127.0.0.1:9")
}

/** Runs the main looper until the condition holds, while the app's background requests finish. */
fun waitUntil(what: String, timeoutMs: Long = 15000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // The sleep lets background threads progress between idles; with the 15000 ms default that
        // is at most about 750 rounds.
        Thread.sleep(20)
    }
    fail("timed out waiting for $what")
}

fun launchMain(): MainActivity {
    TestServer.up()
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** Texts of the visible TextViews of every row, each row bound afresh from the adapter. */
fun rowTexts(list: RecyclerView): List<List<String>> {
    // The unchecked cast lets the generic createViewHolder and bindViewHolder take any holder
    // type.
    @Suppress("UNCHECKED_CAST")
    val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    // A fresh holder per position also covers rows that were never laid out or were scrolled away.
    return (0 until adapter.itemCount).map { position ->
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        // Data binding defers view updates, and executing them now puts the bound texts in place.
        // Rows without a binding return null and are read as they are.
        DataBindingUtil.getBinding<ViewDataBinding>(holder.itemView)?.executePendingBindings()
        texts(holder.itemView)
    }
}

/**
 * Invisible and gone TextViews give nothing. An EditText is a TextView, so its text is included,
 * in depth-first order.
 */
fun texts(view: View): List<String> = when (view) {
    is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The laid-out row at position, scrolled into view: the view a user's tap reaches. */
fun shownRow(list: RecyclerView, position: Int): View {
    list.scrollToPosition(position)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** Taps the shown text where its nearest clickable parent takes it. */
fun tap(root: View, text: String) {
    waitUntil("\"$text\"") { find(root, text) != null }
    var view = find(root, text)!!
    while (!view.hasOnClickListeners()) view = view.parent as View
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * isShown requires the view and all its ancestors to be visible; the first match in depth-first
 * order wins.
 */
private fun find(view: View, text: String): View? = if (view is TextView && view.isShown && view.text.toString() == text) view
    else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), text) } }

/** A finished pull: the spinner shows and the layout calls the app's refresh listener. */
fun pull(layout: SwipeRefreshLayout) = layout.apply {
    isRefreshing = true
    // SwipeRefreshLayout keeps its listener in the private mListener field, and calling it
    // directly skips the touch gesture.
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").also { it.isAccessible = true }
    (listener.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

fun openOther(main: MainActivity, row: String) = main.also {
    it.findViewById<View>(R.id.navigation_other).performClick()
    tap(it.window.decorView, row)
}

fun screen(main: MainActivity) = main.findNavController(R.id.nav_host_fragment).currentDestination?.id

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Scrolls to the row showing text and taps it (a sheet's row takes the tap on its text). */
fun RecyclerView.tapRowText(text: String) {
    val position = rowTexts(this).indexOfFirst { row -> row.any { it.startsWith(text) } }
    scrollToPosition(position)
    waitUntil("row $text") { findViewHolderForAdapterPosition(position) != null }
    // Sheet rows take taps on R.id.text, as SettingsListDialogFragment binds them; other rows take
    // them on the item view.
    val row = findViewHolderForAdapterPosition(position)!!.itemView
    (row.findViewById<View>(R.id.text) ?: row).performClick()
    idleMain()
}

fun MainActivity.settingsList(): RecyclerView {
    waitUntil("settings") { findViewById<RecyclerView>(R.id.rvSettings)?.adapter != null }
    return findViewById(R.id.rvSettings)
}

/** Other > Settings; the controller follows the activity through recreations. */
fun openSettingsScreen(): ActivityController<MainActivity> {
    TestServer.up()
    val start = Robolectric.buildActivity(MainActivity::class.java).setup()
    start.get().findViewById<View>(R.id.navigation_other).performClick()
    idleMain()
    start.get().findViewById<RecyclerView>(R.id.rvMenu).tapRowText("Settings")
    // Returning the controller lets a test call recreate() and then get() the new activity.
    return start
}
