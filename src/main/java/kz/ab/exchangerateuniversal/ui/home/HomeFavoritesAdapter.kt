/*
 * Binds a mixed list into three layouts chosen by element type: a switch header, section titles
 * and favourite items. An item tap stores or drops the item's key in Constant's favourites for
 * country, flips item.fav and rebinds the row. The header switch reports its new state to
 * headerClick.
 */
package kz.ab.exchangerateuniversal.ui.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.model.FavoritesModel
import kz.ab.exchangerateuniversal.utils.Constant

/**
 * Rows of the favourites screen: the Int at position 0 is the all/favourites switch, a String is a
 * section title and a FavoritesModel is an item that a tap adds to or removes from the favourites
 * of country. Interbank items are saved with the "IB_" prefix.
 */
class HomeFavoritesAdapter(
    private val list: List<Any>, private val headerClick: HeaderClick, private val isAll: Boolean,
    private val names: Map<String, String>, private val country: String, private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type ids returned by getItemViewType and read by onCreateViewHolder.
     */
    private val HEADER_TYPE = 0
    private val TITLE_TYPE = 1
    private val ITEM_TYPE = 2

    interface HeaderClick {
        fun onHeaderClick(isAll: Boolean)
    }

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = when (viewType) {
            HEADER_TYPE -> R.layout.fragment_home_favorites_header
            TITLE_TYPE -> R.layout.fragment_settings_group_item
            else -> R.layout.fragment_favorite_item
        }
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = list[position]) {
            is String -> holder.itemView.findViewById<TextView>(R.id.txtTitle).text = item
            is FavoritesModel -> {
                holder.itemView.findViewById<TextView>(R.id.txtCode).text = item.code
                // An item without its own name takes the name stored for its code in names.
                holder.itemView.findViewById<TextView>(R.id.txtName).text = item.name ?: names[item.code]
                val checkmark = holder.itemView.findViewById<ImageView>(R.id.imgCheckmark)
                checkmark.visibility = if (item.fav) View.VISIBLE else View.INVISIBLE
                Glide.with(context).load("https://www.rates.example/img/${item.code}.png")
                    .into(holder.itemView.findViewById(R.id.imgCurrency))
                holder.itemView.setOnClickListener {
                    // The key matches what HomeViewModel filters on: an interbank USD item is
                    // saved as "IB_USD", a plain one as "USD". A non-interbank item without a code
                    // ignores the tap.
                    val saved = if (item.isIB) "IB_" + item.code else item.code ?: return@setOnClickListener
                    if (item.fav) Constant.removeFavoriteCurrency(context, country, saved)
                    else Constant.saveFavoriteCurrency(context, country, saved)
                    // item.fav is read at tap time and flipped in the model, so the rebind shows
                    // the new checkmark and the next tap reverses it.
                    item.fav = !item.fav
                    notifyItemChanged(position)
                }
            }
            else -> {
                val switch = holder.itemView.findViewById<SwitchCompat>(R.id.switchAll)
                // The switch shows isAll, which is fixed when the adapter is built; a flip only
                // reports the new state through headerClick.
                switch.isChecked = isAll
                switch.setOnCheckedChangeListener { _, checked -> headerClick.onHeaderClick(checked) }
            }
        }
    }

    /**
     * Anything that is neither a String nor a FavoritesModel, such as the Int at position 0, is
     * the header.
     */
    override fun getItemViewType(position: Int): Int = when (list[position]) {
        is String -> TITLE_TYPE
        is FavoritesModel -> ITEM_TYPE
        else -> HEADER_TYPE
    }

    override fun getItemCount(): Int = list.size
}
