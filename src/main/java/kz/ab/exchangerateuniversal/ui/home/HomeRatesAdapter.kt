/*
 * Shows one mixed list on the home screen in a RecyclerView, and each element of rates picks its
 * own row layout by its runtime class. getItemViewType turns an element into an integer code, and
 * onCreateViewHolder inflates the data-binding layout or ad layout for that code. onBindViewHolder
 * then casts the element back and fills the row. Rate rows add a currency symbol from symbols and
 * take their color and icon from the sign of the change text; exchanger and crypto rows open
 * detail screens through the Navigation component, passing their data in a Bundle. NativeAd
 * elements are drawn by populateNativeAdView, and the adapter only reads rates, so the caller owns
 * its contents and order.
 */
package kz.ab.exchangerateuniversal.ui.home

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import java.net.MalformedURLException
import java.net.URL
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.UnifiedNativeAdViewHolder
import kz.ab.exchangerateuniversal.databinding.FragmentHomeCryptoItemBinding
import kz.ab.exchangerateuniversal.databinding.FragmentHomeIbItemBinding
import kz.ab.exchangerateuniversal.databinding.FragmentHomeRateGroupItemBinding
import kz.ab.exchangerateuniversal.databinding.FragmentHomeRateItemBinding
import kz.ab.exchangerateuniversal.databinding.FragmentHomeResourceItemBinding
import kz.ab.exchangerateuniversal.databinding.ItemMainExchangerBinding
import kz.ab.exchangerateuniversal.model.CryptoModel
import kz.ab.exchangerateuniversal.model.ExchangerateIBModel
import kz.ab.exchangerateuniversal.model.ExchangerateModel
import kz.ab.exchangerateuniversal.model.ExchangersModel
import kz.ab.exchangerateuniversal.model.ResourcesModel

/**
 * rates mixes section titles as Strings with model objects and NativeAd instances. symbols maps a
 * currency code to the text put after a value. context supplies colors, the theme and the scope of
 * Glide requests.
 */
class HomeRatesAdapter(
    private val rates: List<Any>, private val symbols: Map<String, String>,
    private val currentCountry: String, private val context: Context
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Row kind codes returned by getItemViewType. Each must differ from the others and from
     * CONTENT_TYPE, because onCreateViewHolder compares viewType against them one at a time.
     */
    private val TITLE_TYPE = 1
    private val EXCHANGER_TYPE = 2
    private val CRYPTO_TYPE = 3
    private val RESOURCE_TYPE = 4
    private val IB_TYPE = 5
    private val AD_TYPE = 6
    /**
     * Code 0 is the fallback for any element that matches none of the listed classes, and
     * onBindViewHolder treats such an element as an ExchangerateModel. It is a var, but nothing
     * here reassigns it.
     */
    private var CONTENT_TYPE = 0

    /**
     * Inflates a row for a code from getItemViewType. TITLE_TYPE has no branch of its own: it and
     * any other unmatched code fall into the final else and get the group title layout.
     * attachToRoot is false because RecyclerView adds the row to parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == CONTENT_TYPE) {
            val recyclerviewRateBinding: FragmentHomeRateItemBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.fragment_home_rate_item,
                parent,
                false
            )
            HomeRatesViewHolder(recyclerviewRateBinding)
        } else if (viewType == AD_TYPE) {
            // The ad row is a plain inflated layout rather than a data-binding one, and
            // UnifiedNativeAdViewHolder receives its root view.
            val adLayout =
                LayoutInflater.from(parent.context).inflate(R.layout.ad_unified, parent, false)
            UnifiedNativeAdViewHolder(adLayout)
        } else if (viewType == IB_TYPE) {
            val recyclerviewIBBinding: FragmentHomeIbItemBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.fragment_home_ib_item,
                parent,
                false
            )
            IBViewHolder(recyclerviewIBBinding)
        } else if (viewType == CRYPTO_TYPE) {
            val recyclerviewCryptoBinding: FragmentHomeCryptoItemBinding =
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.fragment_home_crypto_item, parent, false
                )
            HomeCryptoViewHolder(recyclerviewCryptoBinding)
        } else if (viewType == RESOURCE_TYPE) {
            val recyclerviewResourcesBinding: FragmentHomeResourceItemBinding =
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.fragment_home_resource_item, parent, false
                )
            HomeResourcesViewHolder(recyclerviewResourcesBinding)
        } else if (viewType == EXCHANGER_TYPE) {
            val recyclerviewExchangersBinding: ItemMainExchangerBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.item_main_exchanger,
                parent,
                false
            )
            ExchangersViewHolder(recyclerviewExchangersBinding)
        } else {
            val recyclerviewRateGroupBinding: FragmentHomeRateGroupItemBinding =
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.fragment_home_rate_group_item, parent, false
                )
            TitleViewHolder(recyclerviewRateGroupBinding)
        }
    }

    /**
     * Fills a recycled holder for position. It calls getItemViewType again, which gives the same
     * code onCreateViewHolder used for this holder, so each cast to a holder class and model class
     * matches. Every branch sets visibility, colors and listeners on both paths, because a holder
     * keeps whatever state its previous item left behind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == CONTENT_TYPE) {
            val rate1: ExchangerateModel = rates[position] as ExchangerateModel
            (holder as HomeRatesViewHolder).recyclerviewRateBinding.rate = rate1
            // The binding receives the model, and then txtValue is overwritten with the value
            // followed by the country's symbol. For example, value 470.5 with
            // symbols[currentCountry] = "T" gives "470.5 T". When currentCountry is "UZS" the text
            // ends in a space with no symbol, and a key missing from symbols prints as null.
            holder.itemView.findViewById<TextView>(R.id.txtValue).text =
                "${rate1.value} ${if (currentCountry != "UZS") symbols[currentCountry] else ""}"
            // A null or empty change hides both change views. A non-empty change is classified by
            // its first character only.
            if (rate1.change?.isNotEmpty() == true) {
                holder.itemView.findViewById<TextView>(R.id.txtChange).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.imgIndex).visibility = View.VISIBLE
                // A recycled row may still carry the checkmark's green filter.
                holder.itemView.findViewById<ImageView>(R.id.imgIndex).clearColorFilter()
                // For example, "-0.35" takes the down icon in a fixed color, "+1.10" takes the up
                // icon in colorGreen, and anything else, such as "0.00", takes a checkmark tinted
                // colorGreen.
                when (rate1.change?.substring(0, 1)) {
                    "-" -> {
                        holder.itemView.findViewById<TextView>(R.id.txtChange)
                            .setTextColor(Color.parseColor("#C13838"))
                        holder.itemView.findViewById<ImageView>(R.id.imgIndex)
                            .setImageResource(R.drawable.ic_down)
                    }
                    "+" -> {
                        holder.itemView.findViewById<TextView>(R.id.txtChange)
                            .setTextColor(
                                ResourcesCompat.getColor(
                                    context.resources,
                                    R.color.colorGreen,
                                    context.theme
                                )
                            )
                        holder.itemView.findViewById<ImageView>(R.id.imgIndex)
                            .setImageResource(R.drawable.ic_up)
                    }
                    else -> {
                        holder.itemView.findViewById<TextView>(R.id.txtChange)
                            .setTextColor(
                                ResourcesCompat.getColor(
                                    context.resources,
                                    R.color.colorGreen,
                                    context.theme
                                )
                            )
                        holder.itemView.findViewById<ImageView>(R.id.imgIndex)
                            .setImageResource(R.drawable.ic_checkmark)
                        holder.itemView.findViewById<ImageView>(R.id.imgIndex).setColorFilter(
                            ResourcesCompat.getColor(
                                context.resources,
                                R.color.colorGreen,
                                context.theme
                            )
                        )
                    }
                }
            } else {
                // INVISIBLE rather than GONE keeps the space these views take in the layout,
                // whether or not a change is present.
                holder.itemView.findViewById<TextView>(R.id.txtChange).visibility =
                    View.INVISIBLE
                holder.itemView.findViewById<ImageView>(R.id.imgIndex).visibility =
                    View.INVISIBLE
            }
        } else if (getItemViewType(position) == AD_TYPE) {
            // AD_TYPE rows hold the NativeAd object itself inside rates.
            val nativeAd = rates[position] as NativeAd
            populateNativeAdView(nativeAd, (holder as UnifiedNativeAdViewHolder).adView)
        } else if (getItemViewType(position) == IB_TYPE) {
            // Uses the same value, change and icon rules as the ExchangerateModel branch, applied
            // to an ExchangerateIBModel through its own binding.
            val rate: ExchangerateIBModel = rates[position] as ExchangerateIBModel
            (holder as IBViewHolder).recyclerviewIBBinding.rate = rate
            holder.itemView.findViewById<TextView>(R.id.txtValue).text =
                "${rate.value} ${if (currentCountry != "UZS") symbols[currentCountry] else ""}"
            if (rate.change?.isNotEmpty() == true) {
                holder.itemView.findViewById<TextView>(R.id.txtChange).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.imgIndex).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.imgIndex).clearColorFilter()
                when (rate.change?.substring(0, 1)) {
                    "-" -> {
                        holder.itemView.findViewById<TextView>(R.id.txtChange)
                            .setTextColor(Color.parseColor("#C13838"))
                        holder.itemView.findViewById<ImageView>(R.id.imgIndex)
                            .setImageResource(R.drawable.ic_down)
                    }
                    "+" -> {
                        holder.itemView.findViewById<TextView>(R.id.txtChange)
                            .setTextColor(
                                ResourcesCompat.getColor(
                                    context.resources,
                                    R.color.colorGreen,
                                    context.theme
                                )
                            )
                        holder.itemView.findViewById<ImageView>(R.id.imgIndex)
                            .setImageResource(R.drawable.ic_up)
                    }
                    else -> {
                        holder.itemView.findViewById<TextView>(R.id.txtChange)
                            .setTextColor(
                                ResourcesCompat.getColor(
                                    context.resources,
                                    R.color.colorGreen,
                                    context.theme
                                )
                            )
                        holder.itemView.findViewById<ImageView>(R.id.imgIndex)
                            .setImageResource(R.drawable.ic_checkmark)
                        holder.itemView.findViewById<ImageView>(R.id.imgIndex).setColorFilter(
                            ResourcesCompat.getColor(
                                context.resources,
                                R.color.colorGreen,
                                context.theme
                            )
                        )
                    }
                }
            } else {
                holder.itemView.findViewById<TextView>(R.id.txtChange).visibility =
                    View.INVISIBLE
                holder.itemView.findViewById<ImageView>(R.id.imgIndex).visibility =
                    View.INVISIBLE
            }
        } else if (getItemViewType(position) == EXCHANGER_TYPE) {
            // Exchanger rows show a logo, up to three buy and sell pairs, and a tap target that
            // opens the exchanger detail screen.
            val rate: ExchangersModel = rates[position] as ExchangersModel
            (holder as ExchangersViewHolder).recyclerviewExchangersBinding.rate = rate
            holder.itemView.findViewById<TextView>(R.id.txtExchangerName).setText(rate.name)
            // A missing or malformed address gives no host, so the exchanger gets no logo.
            val url = try { URL(rate.url) } catch (e: MalformedURLException) { null }
            val hostname: String = url?.host ?: ""
            // Logo image is named after the exchanger's domain name
            val imageName = hostname.substringAfter("www.").substringBefore(".")
            // The logo request path is built from currentCountry and imageName. Glide cancels any
            // earlier load aimed at the same ImageView, so a recycled row does not finish loading
            // the previous exchanger's logo.
            Glide.with(context).load("https://www.imagehost.example/img/$currentCountry/$imageName.png")
                .into(holder.itemView.findViewById<ImageView>(R.id.imgExchanger))
            // The first three currency entries fill the three rows by position, whatever code each
            // entry carries. With two entries the first two rows show and the third is GONE; with
            // null or no entries all three are GONE.
            if (rate.currency != null && rate.currency!!.size > 0) {
                holder.itemView.findViewById<LinearLayout>(R.id.usdView).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.txtBuyUSD)
                    .setText("${rate.currency!![0].buy} ${if (currentCountry != "UZS") symbols[currentCountry] else ""}")
                holder.itemView.findViewById<TextView>(R.id.txtSellUSD)
                    .setText("${rate.currency!![0].sell} ${if (currentCountry != "UZS") symbols[currentCountry] else ""}")
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.usdView).visibility = View.GONE
            }
            if (rate.currency != null && rate.currency!!.size > 1) {
                holder.itemView.findViewById<LinearLayout>(R.id.eurView).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.txtBuyEUR)
                    .setText("${rate.currency!![1].buy} ${if (currentCountry != "UZS") symbols[currentCountry] else ""}")
                holder.itemView.findViewById<TextView>(R.id.txtSellEUR)
                    .setText("${rate.currency!![1].sell} ${if (currentCountry != "UZS") symbols[currentCountry] else ""}")
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.eurView).visibility = View.GONE
            }
            if (rate.currency != null && rate.currency!!.size > 2) {
                holder.itemView.findViewById<LinearLayout>(R.id.rubView).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.txtBuyRUB)
                    .setText("${rate.currency!![2].buy} ${if (currentCountry != "UZS") symbols[currentCountry] else ""}")
                holder.itemView.findViewById<TextView>(R.id.txtSellRUB)
                    .setText("${rate.currency!![2].sell} ${if (currentCountry != "UZS") symbols[currentCountry] else ""}")
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.rubView).visibility = View.GONE
            }
            // The listener is replaced on every bind and captures this rate, so a recycled row
            // opens the exchanger it currently shows. Name, time, contacts and url go into the
            // Bundle under the fixed string keys below.
            holder.itemView.setOnClickListener { view ->
                val bundle = Bundle()
                bundle.putString("BankName", rate.name)
                bundle.putString("Date", rate.time)
                bundle.putString("Tel", rate.contacts)
                bundle.putString("URL", rate.url)

                // Three parallel lists: index i of Code, Buy and Sell describes the same currency
                // entry, in the order of rate.currency.
                val arCode: ArrayList<String> = ArrayList()
                val arBuy: ArrayList<String> = ArrayList()
                val arSell: ArrayList<String> = ArrayList()
                rate.currency?.forEach {
                    // Skip RUB entries that have no buy rate
                    if (!(it.code.equals("RUB", false) && it.buy == "0")) {
                        arCode.add(it.code!!)
                        arBuy.add(it.buy!!)
                        arSell.add(it.sell!!)
                    }
                }
                bundle.putStringArrayList("Code", arCode)
                bundle.putStringArrayList("Buy", arBuy)
                bundle.putStringArrayList("Sell", arSell)
                // Any exception from finding the controller or navigating is printed and the tap
                // does nothing more. One example is an action that is not available from the
                // current destination.
                try {
                    view.findNavController()
                        .navigate(R.id.action_navigation_home_to_detailExchangersFragment, bundle)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        } else if (getItemViewType(position) == CRYPTO_TYPE) {
            // Crypto values always use the USD symbol, whatever currentCountry is. This branch
            // applies fixed color values where the rate branches use colorGreen.
            val rate: CryptoModel = rates[position] as CryptoModel
            (holder as HomeCryptoViewHolder).recyclerviewCryptoBinding.rate = rate
            holder.itemView.findViewById<TextView>(R.id.txtValue).text =
                "${rate.value} ${symbols["USD"]}"
            if (rate.change?.isNotEmpty() == true) {
                holder.itemView.findViewById<TextView>(R.id.txtChange).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.imgIndex).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.imgIndex).clearColorFilter()
                // Follows the same first-character rule as the rate rows: a leading minus gives
                // the down icon, a leading plus the up icon, and anything else a tinted checkmark.
                when (rate.change?.substring(0, 1)) {
                    "-" -> {
                        holder.itemView.findViewById<TextView>(R.id.txtChange)
                            .setTextColor(Color.parseColor("#C13838"))
                        holder.itemView.findViewById<ImageView>(R.id.imgIndex)
                            .setImageResource(R.drawable.ic_down)
                    }
                    "+" -> {
                        holder.itemView.findViewById<TextView>(R.id.txtChange)
                            .setTextColor(Color.parseColor("#38C17F"))
                        holder.itemView.findViewById<ImageView>(R.id.imgIndex)
                            .setImageResource(R.drawable.ic_up)
                    }
                    else -> {
                        holder.itemView.findViewById<TextView>(R.id.txtChange)
                            .setTextColor(Color.parseColor("#38C17F"))
                        holder.itemView.findViewById<ImageView>(R.id.imgIndex)
                            .setImageResource(R.drawable.ic_checkmark)
                        holder.itemView.findViewById<ImageView>(R.id.imgIndex)
                            .setColorFilter(Color.parseColor("#38C17F"))
                    }
                }
            } else {
                holder.itemView.findViewById<TextView>(R.id.txtChange).visibility =
                    View.INVISIBLE
                holder.itemView.findViewById<ImageView>(R.id.imgIndex).visibility =
                    View.INVISIBLE
            }
            // The listener is replaced on each bind and opens the chart destination with this
            // coin's name and code.
            holder.itemView.setOnClickListener { view ->
                val bundle = Bundle()
                bundle.putString("coin_name", rate.name)
                bundle.putString("coin_code", rate.code)

                try {
                    view.findNavController()
                        .navigate(R.id.action_navigation_home_to_chartsFragment, bundle)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        } else if (getItemViewType(position) == RESOURCE_TYPE) {
            // Resource rows follow the crypto rules: the USD symbol, fixed colors and the same
            // first-character change rule. No click listener is set for them.
            val rate: ResourcesModel = rates[position] as ResourcesModel
            (holder as HomeResourcesViewHolder).recyclerviewResourcesBinding.rate = rate
            holder.itemView.findViewById<TextView>(R.id.txtValue).text =
                "${rate.value} ${symbols["USD"]}"
            if (rate.change?.isNotEmpty() == true) {
                holder.itemView.findViewById<TextView>(R.id.txtChange).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.imgIndex).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.imgIndex).clearColorFilter()
                when (rate.change?.substring(0, 1)) {
                    "-" -> {
                        holder.itemView.findViewById<TextView>(R.id.txtChange)
                            .setTextColor(Color.parseColor("#C13838"))
                        holder.itemView.findViewById<ImageView>(R.id.imgIndex)
                            .setImageResource(R.drawable.ic_down)
                    }
                    "+" -> {
                        holder.itemView.findViewById<TextView>(R.id.txtChange)
                            .setTextColor(Color.parseColor("#38C17F"))
                        holder.itemView.findViewById<ImageView>(R.id.imgIndex)
                            .setImageResource(R.drawable.ic_up)
                    }
                    else -> {
                        holder.itemView.findViewById<TextView>(R.id.txtChange)
                            .setTextColor(Color.parseColor("#38C17F"))
                        holder.itemView.findViewById<ImageView>(R.id.imgIndex)
                            .setImageResource(R.drawable.ic_checkmark)
                        holder.itemView.findViewById<ImageView>(R.id.imgIndex)
                            .setColorFilter(Color.parseColor("#38C17F"))
                    }
                }
            } else {
                holder.itemView.findViewById<TextView>(R.id.txtChange).visibility =
                    View.INVISIBLE
                holder.itemView.findViewById<ImageView>(R.id.imgIndex).visibility =
                    View.INVISIBLE
            }
        } else {
            // Any remaining element is a section title, and the String goes straight into
            // txtTitle.
            val rate: String = rates[position] as String
            (holder as TitleViewHolder).recyclerviewRateGroupBinding.txtTitle.text = rate
        }
    }

    /**
     * There is one row per element, with ads and titles counted like any other item.
     */
    override fun getItemCount(): Int {
        return rates.size
    }

    /**
     * Checks run in order and the first match wins. For example, a CryptoModel yields CRYPTO_TYPE
     * and an ExchangerateModel falls through to CONTENT_TYPE. An element of any other class also
     * gets CONTENT_TYPE and then fails the ExchangerateModel cast in onBindViewHolder, so rates
     * may only hold these classes.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            rates[position] is String -> TITLE_TYPE
            rates[position] is ExchangersModel -> EXCHANGER_TYPE
            rates[position] is CryptoModel -> CRYPTO_TYPE
            rates[position] is ResourcesModel -> RESOURCE_TYPE
            rates[position] is ExchangerateIBModel -> IB_TYPE
            rates[position] is NativeAd -> AD_TYPE
            else -> CONTENT_TYPE
        }
    }

    /**
     * Each holder keeps its binding so onBindViewHolder can set the bound model. The row view is
     * the binding's root.
     */
    inner class HomeRatesViewHolder(val recyclerviewRateBinding: FragmentHomeRateItemBinding) :
        RecyclerView.ViewHolder(recyclerviewRateBinding.root)

    inner class HomeResourcesViewHolder(val recyclerviewResourcesBinding: FragmentHomeResourceItemBinding) :
        RecyclerView.ViewHolder(recyclerviewResourcesBinding.root)

    inner class HomeCryptoViewHolder(val recyclerviewCryptoBinding: FragmentHomeCryptoItemBinding) :
        RecyclerView.ViewHolder(recyclerviewCryptoBinding.root)

    inner class TitleViewHolder(val recyclerviewRateGroupBinding: FragmentHomeRateGroupItemBinding) :
        RecyclerView.ViewHolder(recyclerviewRateGroupBinding.root)

    inner class IBViewHolder(val recyclerviewIBBinding: FragmentHomeIbItemBinding) :
        RecyclerView.ViewHolder(recyclerviewIBBinding.root)

    inner class ExchangersViewHolder(val recyclerviewExchangersBinding: ItemMainExchangerBinding) :
        RecyclerView.ViewHolder(recyclerviewExchangersBinding.root)

    /**
     * Copies each asset of the NativeAd into its asset view in adView. Views whose asset is
     * present are shown, and views whose asset is null are set to GONE, so a reused ad row drops
     * assets that the previous ad had. The headline is set without a null check, and setNativeAd
     * runs last, after every asset view is filled.
     */
    private fun populateNativeAdView(
        nativeAd: NativeAd,
        adView: NativeAdView?
    ) {
        (adView?.headlineView as TextView).text = nativeAd.headline
        if (nativeAd.body == null) {
            adView?.bodyView?.visibility = View.GONE
        } else {
            adView?.bodyView?.visibility = View.VISIBLE
            (adView?.bodyView as TextView).text = nativeAd.body
        }
        if (nativeAd.callToAction == null) {
            adView?.callToActionView?.visibility = View.GONE
        } else {
            adView?.callToActionView?.visibility = View.VISIBLE
            (adView?.callToActionView as TextView).text = nativeAd.callToAction
        }
        if (nativeAd.icon == null) {
            adView?.iconView?.visibility = View.GONE
            // view2 is shown and hidden together with the icon.
            adView?.findViewById<View>(R.id.view2)?.visibility = View.GONE
        } else {
            (adView?.iconView as ImageView).setImageDrawable(
                nativeAd.icon.drawable
            )
            adView?.iconView?.visibility = View.VISIBLE
            adView?.findViewById<View>(R.id.view2)?.visibility = View.VISIBLE
        }
        if (nativeAd.price == null) {
            adView?.priceView?.visibility = View.GONE
        } else {
            adView?.priceView?.visibility = View.VISIBLE
            (adView?.priceView as TextView).text = nativeAd.price
        }
        if (nativeAd.store == null) {
            adView?.storeView?.visibility = View.GONE
        } else {
            adView?.storeView?.visibility = View.VISIBLE
            (adView?.storeView as TextView).text = nativeAd.store
        }
        /**
         * starRating comes as a Double and RatingBar takes a Float, so it is converted before the
         * view is shown.
         */
        if (nativeAd.starRating == null) {
            adView?.starRatingView?.visibility = View.GONE
        } else {
            (adView?.starRatingView as RatingBar).rating =
                nativeAd.starRating!!.toFloat()
            adView?.starRatingView?.visibility = View.VISIBLE
        }
        if (nativeAd.advertiser == null) {
            adView?.advertiserView?.visibility = View.GONE
        } else {
            (adView?.advertiserView as TextView).text = nativeAd.advertiser
            adView?.advertiserView?.visibility = View.VISIBLE
        }
        adView?.setNativeAd(nativeAd)
    }
}
