/*
 * Shows a bottom sheet listing the strings passed as "list". Tapping a row reports the row's
 * position to a Listener and closes the sheet. The Listener is the parent fragment if there is
 * one, otherwise the host activity. When the "type" argument is "ex_type", the tap goes to
 * onSortTypeClicked; any other value goes to onItemClicked. newInstance stores both values in the
 * arguments, and onViewCreated reads them back.
 */
package kz.ab.exchangerateuniversal.ui.exchangers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kz.ab.exchangerateuniversal.R

class ExchangersSortDialogFragment : BottomSheetDialogFragment() {
    private var mListener: Listener? = null
    /**
     * Empty unless given; any value other than "ex_type" sends taps to onItemClicked.
     */
    private var type: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_exchangers_sort_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.list).adapter =
            arguments?.getStringArrayList("list")?.let { ItemAdapter(it) }
        type = arguments?.getString("type") ?: ""
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment or the context must implement Listener, otherwise this cast throws.
        mListener = if (parentFragment != null) {
            parentFragment as Listener
        } else {
            context as Listener
        }
    }

    override fun onDetach() {
        // Cleared on detach so that later taps do nothing.
        mListener = null
        super.onDetach()
    }

    private inner class ViewHolder internal constructor(
        inflater: LayoutInflater,
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(
        inflater.inflate(
            R.layout.fragment_settings_lists_dialog_item,
            parent,
            false
        )
    ) {
        val text: TextView = itemView.findViewById(R.id.text)
        val viewLine: View = itemView.findViewById(R.id.viewLine)

        init {
            text.setOnClickListener {
                // With no listener a tap neither reports nor dismisses.
                mListener?.let {
                    // adapterPosition is the tapped string's index in the "list" argument.
                    if (type == "ex_type") it.onSortTypeClicked(adapterPosition) else it.onItemClicked(
                        adapterPosition
                    )
                    dismiss()
                }
            }
        }
    }

    private inner class ItemAdapter(private val mValues: ArrayList<String>) :
        RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context), parent)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.text.text = mValues[position]
            // The divider is hidden only on the last row and set visible on all others, because
            // holders are reused between positions.
            if (position == itemCount - 1) holder.viewLine.visibility = View.GONE
            else holder.viewLine.visibility = View.VISIBLE
        }

        override fun getItemCount(): Int {
            return mValues.size
        }
    }

    interface Listener {
        fun onItemClicked(position: Int)

        fun onSortTypeClicked(position: Int)
    }

    companion object {
        fun newInstance(list: ArrayList<String>, type: String): ExchangersSortDialogFragment {
            val fragment = ExchangersSortDialogFragment()
            val args = Bundle()
            args.putStringArrayList("list", list)
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
