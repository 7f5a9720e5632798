/*
 * Lists one exchanger's rates: row i shows code[i] with its name and icon, and buy[i] and sell[i]
 * each followed by the country's symbol. getItemViewType marks empty codes as ad rows when ads
 * exist. onCreateViewHolder inflates the ad or rate layout for that type, and onBindViewHolder
 * fills it.
 */
package kz.ab.exchangerateuniversal.ui.exchangers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.nativead.NativeAd
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.UnifiedNativeAdViewHolder

/**
 * One row per currency of an exchanger: code, buy and sell are parallel lists, and an empty code
 * is the slot of the first loaded native ad.
 */
class DetailExchangersAdapter(
    private val code: List<String>?, private val buy: List<String>?, private val sell: List<String>?,
    private val symbols: Map<String, String>, private val names: Map<String, String>,
    private val country: String, private val nativeAds: List<NativeAd>, private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type ids shared by getItemViewType and onCreateViewHolder.
     */
    private val RATE_TYPE = 0
    private val AD_TYPE = 1

    private class RateViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == AD_TYPE) UnifiedNativeAdViewHolder(inflater.inflate(R.layout.ad_unified, parent, false))
        else RateViewHolder(inflater.inflate(R.layout.fragment_detail_exchangers_item, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UnifiedNativeAdViewHolder) {
            // Every ad row shows the first ad. This runs only when nativeAds is non-empty, since
            // AD_TYPE requires it.
            holder.populate(nativeAds[0])
            return
        }
        // A null code list gives a count of 0, so binding is never reached with it. buy and sell
        // must be at least as long as code.
        val currency = code!![position]
        // The country's symbol follows both rates, except for UZS, as on the Home screen.
        val symbol = if (country != "UZS") symbols[country] ?: "" else ""
        holder.itemView.findViewById<TextView>(R.id.txtCode).text = currency
        holder.itemView.findViewById<TextView>(R.id.txtName).text = names[currency]
        holder.itemView.findViewById<TextView>(R.id.txtBuy).text = "${buy!![position]} $symbol"
        holder.itemView.findViewById<TextView>(R.id.txtSell).text = "${sell!![position]} $symbol"
        Glide.with(context).load("https://www.rates.example/img/$currency.png")
            .into(holder.itemView.findViewById<ImageView>(R.id.imgCurrency))
    }

    /**
     * With no ads loaded, an empty code is bound as a rate row showing that empty code.
     */
    override fun getItemViewType(position: Int): Int =
        if (code!![position].isEmpty() && nativeAds.isNotEmpty()) AD_TYPE else RATE_TYPE

    override fun getItemCount(): Int = code?.size ?: 0
}
