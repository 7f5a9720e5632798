package kz.ab.exchangerateuniversal

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.RatesServer

/** The stand-in rates server, started once per test JVM; rates.base points the app's client at it. */
object TestServer {
    val server: RatesServer by lazy {
        RatesServer.start(0).also { System.setProperty("rates.base", it.url()) }
    }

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
    @Suppress("UNCHECKED_CAST")
    val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    return (0 until adapter.itemCount).map { position ->
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        DataBindingUtil.getBinding<ViewDataBinding>(holder.itemView)?.executePendingBindings()
        texts(holder.itemView)
    }
}

fun texts(view: View): List<String> = when (view) {
    is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
