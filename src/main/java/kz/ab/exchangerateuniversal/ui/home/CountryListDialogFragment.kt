/*
 * Shows a bottom sheet of countries, each with a flag, a checkmark on the currently selected one
 * and a divider under every row but the last. The selected code comes in through the arguments
 * bundle built by newInstance. Tapping a row passes that country's code to a Listener and closes
 * the sheet. The listener is the parent fragment if there is one, otherwise the host context; it
 * is resolved in onAttach and cleared in onDetach.
 */
package kz.ab.exchangerateuniversal.ui.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.model.CountryModel
import kz.ab.exchangerateuniversal.utils.Constant

class CountryListDialogFragment : BottomSheetDialogFragment() {
    private var mListener: Listener? = null
    /**
     * Filled from Constant.getCountries only while empty, so a recreated view reuses the same
     * list.
     */
    private var countries : List<CountryModel> = ArrayList()
    private var currentCountry : String? = ""
    private lateinit var adapter : ItemAdapter

    interface Listener {
        fun onCountryItemClicked(code: String)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_country_list_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (countries.isEmpty()) {
            countries = Constant.getCountries()
        }
        // Null when no arguments were set, in which case no code matches and no row is checked.
        currentCountry = arguments?.getString("country")
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(context)
        adapter = ItemAdapter(countries)
        requireView().findViewById<RecyclerView>(R.id.list).adapter = adapter
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
            // A host that does not implement Listener makes the cast throw ClassCastException on
            // attach.
            mListener = if (parentFragment != null) {
                parentFragment as Listener
            } else {
                context as Listener
            }
        }

    override fun onDetach() {
        mListener = null
        super.onDetach()
    }

    private inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_country_list_dialog_item, parent, false)) {
        val txtName : TextView = itemView.findViewById(R.id.txtName)
        val viewLine : View = itemView.findViewById(R.id.viewLine)
        val imgCountry : ImageView = itemView.findViewById(R.id.imgCountry)
        val imgCheckmark : ImageView = itemView.findViewById(R.id.imgCheckmark)
    }

    private inner class ItemAdapter(private val mValues: List<CountryModel>) :
        RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context), parent);
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.txtName.text = mValues.get(position).name
            // With 10 countries, only position 9 loses its divider. Both branches set visibility
            // because recycled holders keep their previous state.
            if (position == itemCount - 1) {
                holder.viewLine.visibility = View.GONE
            } else {
                holder.viewLine.visibility = View.VISIBLE
            }
            if (mValues.get(position).code == currentCountry) {
                holder.imgCheckmark.visibility = View.VISIBLE
            } else {
                holder.imgCheckmark.visibility = View.GONE
            }
            // The flag image is fetched by country code and skipped when the fragment has no
            // context.
            context?.let { Glide.with(it).load("https://www.flags.example/img/" + mValues.get(position).code + ".png").into(holder.imgCountry) }
            holder.itemView.setOnClickListener {
                // Without a listener, a tap is ignored and the sheet stays open. A null code still
                // dismisses it without a callback.
                if (mListener != null) {
                    countries[position].code?.let { code -> mListener!!.onCountryItemClicked(code) }
                    dismiss()
                }
            }
        }
        override fun getItemCount(): Int {
            return mValues.size
        }

    }

    companion object {

        /**
         * Stores the code under the "country" key that onViewCreated reads.
         */
        fun newInstance(currentCountry: String): CountryListDialogFragment {
            val fragment = CountryListDialogFragment()
            val args = Bundle()
            args.putString("country", currentCountry)
            fragment.arguments = args
            return fragment
        }
    }

}
