/*
 * Lists every currency code found in MainActivity's exchangeRates and crypto lists, with its name
 * and icon. A row carries a checkmark when its code is in the converter list saved for
 * mActivity.currentCountry. Saved state is read through Constant on every bind. Each tap saves or
 * removes the code there and then rebinds that row, so the checkmark follows.
 */
package kz.ab.exchangerateuniversal.ui.converter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.utils.Constant

/**
 * The converter's currencies: every NB currency and coin the converter knows, the saved ones
 * marked; a tap adds or removes one from the current country's converter list.
 */
class ConverterFavoriteFragment : Fragment() {

    private lateinit var mActivity: MainActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be hosted by MainActivity, or the cast throws. onCreate comes after
        // attach, so context is set here.
        mActivity = context as MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_converter_favorite, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Code to name, in the converter's order: currencies first, then coins.
        val items = LinkedHashMap<String, String?>()
        // Rates or coins with a null code are left out. A currency's name is null when names is
        // null or lacks the code.
        mActivity.exchangeRates.forEach { rate -> rate.code?.let { items[it] = mActivity.names?.get(it) } }
        mActivity.crypto.forEach { coin -> coin.code?.let { items[it] = coin.name } }
        val rvConverterFavorite = view.findViewById<RecyclerView>(R.id.rvConverterFavorite)
        rvConverterFavorite.layoutManager = LinearLayoutManager(requireContext())
        rvConverterFavorite.adapter = ItemAdapter(items.keys.toList(), items)
    }

    private class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private inner class ItemAdapter(private val codes: List<String>, private val names: Map<String, String?>) :
        RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_favorite_item, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val code = codes[position]
            // Read fresh on every bind, so after notifyItemChanged the checkmark shows the stored
            // state.
            val saved = Constant.getSavedConverterCurrencies(mActivity, mActivity.currentCountry).contains(code)
            holder.itemView.findViewById<TextView>(R.id.txtCode).text = code
            holder.itemView.findViewById<TextView>(R.id.txtName).text = names[code]
            holder.itemView.findViewById<ImageView>(R.id.imgCheckmark).visibility = if (saved) View.VISIBLE else View.INVISIBLE
            Glide.with(mActivity).load("https://www.api-host.example/img/$code.png")
                .into(holder.itemView.findViewById<ImageView>(R.id.imgCurrency))
            // The listener holds this bind's saved and position values. The rebind after a tap
            // installs a new listener, so the next tap does the opposite.
            holder.itemView.setOnClickListener {
                if (saved) Constant.removeFavoriteConverterCurrency(mActivity, mActivity.currentCountry, code)
                else Constant.saveFavoriteConverterCurrency(mActivity, mActivity.currentCountry, code)
                notifyItemChanged(position)
            }
        }

        override fun getItemCount(): Int = codes.size
    }
}
