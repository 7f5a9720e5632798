/*
 * Base bottom sheet for the settings pickers. withItems stores the strings in the arguments,
 * onViewCreated reads them back into a RecyclerView, and a tap calls the subclass's onItemPicked
 * before the sheet dismisses. Because the items live in the arguments, a recreated sheet rebuilds
 * the same list without its caller. Subclasses only decide which Listener of listenerHost receives
 * the pick, and a host without it gets nothing.
 */
package kz.ab.exchangerateuniversal.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kz.ab.exchangerateuniversal.R

/**
 * Bottom sheet that lists the strings passed in "list", like ExchangersSortDialogFragment. A tap
 * hands the row's position to onItemPicked and dismisses the sheet.
 */
abstract class SettingsListDialogFragment : BottomSheetDialogFragment() {

    protected abstract fun onItemPicked(position: Int)

    /** The parent fragment when nested, otherwise the activity. */
    protected val listenerHost: Any? get() = parentFragment ?: activity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_exchangers_sort_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(context)
        // No arguments, or no "list" among them, gives an empty sheet rather than a crash.
        list.adapter = ItemAdapter(arguments?.getStringArrayList("list") ?: ArrayList())
    }

    private inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.text)
        val viewLine: View = view.findViewById(R.id.viewLine)
    }

    private inner class ItemAdapter(private val items: List<String>) : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.fragment_settings_lists_dialog_item, parent, false)
        )

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.text.text = items[position]
            // The divider is hidden on the last row: with three items, position 2 gets GONE.
            holder.viewLine.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
            holder.text.setOnClickListener {
                // The host is told first, while the sheet is still attached and parentFragment or
                // activity can still be read; the position is the one bound here.
                onItemPicked(position)
                dismiss()
            }
        }

        override fun getItemCount(): Int = items.size
    }

    companion object {
        /**
         * Generic, so newInstance returns the subclass type.
         */
        fun <T : SettingsListDialogFragment> withItems(fragment: T, items: ArrayList<String>): T {
            fragment.arguments = Bundle().apply { putStringArrayList("list", items) }
            return fragment
        }
    }
}
