/*
 * Feeds a RecyclerView from one mixed list in which ExchangerateModel entries become rate rows and
 * every other entry is treated as a NativeAd. getItemViewType picks the row type from each
 * element's runtime class, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * casts the same element back, so the list must hold only these two kinds. A rate row shows the
 * amount and value with currency symbols looked up by code, the name from the names map, and a
 * colored arrow or checkmark chosen from the sign of the change text. An ad row copies each
 * optional ad asset into its view and hides that view when the asset is null.
 */
package kz.ab.exchangerateuniversal.ui.allcurrencies

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.UnifiedNativeAdViewHolder
import kz.ab.exchangerateuniversal.databinding.FragmentAllcurrenciesItemBinding
import kz.ab.exchangerateuniversal.model.ExchangerateModel

class AllCurrenciesAdapter(private val mRates : List<Any>, private val names : Map<String, String>,
                           private val symbols : Map<String, String>, private val currentCountry : String,
                           private val context : Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    /**
     * These are the view-type codes returned by getItemViewType. onCreateViewHolder gives any
     * value other than RATES_TYPE the ad layout.
     */
    private var RATES_TYPE = 0
    private val AD_TYPE = 1

    /**
     * The holder keeps the data binding so that onBindViewHolder can assign the rate model to the
     * layout's variable.
     */
    inner class RatesViewHolder(val recyclerviewRateBinding : FragmentAllcurrenciesItemBinding) :
        RecyclerView.ViewHolder(recyclerviewRateBinding.root)

    override fun onCreateViewHolder(parent : ViewGroup, viewType : Int) : RecyclerView.ViewHolder
    {
        val holder : RecyclerView.ViewHolder

        if (viewType == RATES_TYPE)
        {
            val itemBinding = DataBindingUtil.inflate<FragmentAllcurrenciesItemBinding>(
                LayoutInflater.from(parent.context),
                R.layout.fragment_allcurrencies_item,
                parent,
                false
            )

            holder = RatesViewHolder(itemBinding)
        }
        else
        {
            val unifiedNativeLayoutView = LayoutInflater.from(parent.context).inflate(
                R.layout.ad_allcur_unified,
                parent,
                false
            )

            // Its adView is the view that populateNativeAdView fills in onBindViewHolder.
            holder = UnifiedNativeAdViewHolder(unifiedNativeLayoutView)
        }

        return holder
    }

    override fun onBindViewHolder(holder : RecyclerView.ViewHolder, position : Int)
    {
        if (getItemViewType(position) == RATES_TYPE)
        {
            // This cast relies on getItemViewType having classed the same element as an
            // ExchangerateModel.
            val rate = mRates[position] as ExchangerateModel
            (holder as RatesViewHolder).recyclerviewRateBinding.rate = rate

            // A code missing from a map prints as "null" in the template. For example, amount 1,
            // value 470, with symbols "$" for the rate code and "₸" for currentCountry, gives "1 $
            // = 470 ₸".
            holder.itemView.findViewById<TextView>(R.id.txtValue).text =
                "${rate.amount} ${symbols[rate.code]} = ${rate.value} ${symbols[currentCountry]}"

            holder.itemView.findViewById<TextView>(R.id.txtName).text = names[rate.code]

            if (rate.change != null && rate.change!!.isNotEmpty())
            {
                // Visibility is set back to VISIBLE because a recycled row may have been made
                // INVISIBLE by an earlier bind.
                holder.itemView.findViewById<TextView>(R.id.txtChange).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.imgIndex).visibility = View.VISIBLE
                // A recycled row may still carry the checkmark's green filter.
                holder.itemView.findViewById<ImageView>(R.id.imgIndex).clearColorFilter()

                // Only the first character decides the style. "-0.5" gets red text and a down
                // arrow, "+0.5" gets green text and an up arrow, and anything else, such as "0",
                // gets green text and a green-tinted checkmark.
                when (rate.change?.substring(0, 1))
                {
                    "-" ->
                    {
                        holder.itemView.findViewById<TextView>(R.id.txtChange).setTextColor(Color.parseColor("#C13838"))
                        holder.itemView.findViewById<ImageView>(R.id.imgIndex).setImageResource(R.drawable.ic_down)
                    }
                    "+" ->
                    {
                        holder.itemView.findViewById<TextView>(R.id.txtChange).setTextColor(
                            ResourcesCompat.getColor(
                                context.resources,
                                R.color.colorGreen,
                                context.theme
                            )
                        )
                        holder.itemView.findViewById<ImageView>(R.id.imgIndex).setImageResource(R.drawable.ic_up)
                    }
                    else ->
                    {
                        holder.itemView.findViewById<TextView>(R.id.txtChange).setTextColor(
                            ResourcesCompat.getColor(
                                context.resources,
                                R.color.colorGreen,
                                context.theme
                            )
                        )
                        holder.itemView.findViewById<ImageView>(R.id.imgIndex).setImageResource(R.drawable.ic_checkmark)
                        holder.itemView.findViewById<ImageView>(R.id.imgIndex).setColorFilter(
                            ResourcesCompat.getColor(
                                context.resources,
                                R.color.colorGreen,
                                context.theme
                            )
                        )
                    }
                }
            }
            else
            {
                // A null or empty change hides both the text and the icon. Using INVISIBLE rather
                // than GONE keeps their space in the layout, so rows with and without a change
                // keep the same arrangement.
                holder.itemView.findViewById<TextView>(R.id.txtChange).visibility = View.INVISIBLE
                holder.itemView.findViewById<ImageView>(R.id.imgIndex).visibility = View.INVISIBLE
            }
        }
        else
        {
            // Any element that is not a rate is cast to NativeAd, so an element of another type
            // would throw here.
            val nativeAd = mRates[position] as NativeAd;
            populateNativeAdView(nativeAd, (holder as UnifiedNativeAdViewHolder).adView);
        }
    }

    /**
     * Determines the view type for the given position.
     */
    override fun getItemViewType(position : Int) : Int
    {
        // The decision rests only on the runtime class, so the order of mRates alone sets where
        // ads appear among the rates.
        return if (mRates[position] is ExchangerateModel)
        {
            RATES_TYPE
        }
        else
        {
            AD_TYPE
        }
    }

    /**
     * The headline is always set. Every other asset view is made GONE when its asset is null and
     * VISIBLE otherwise, because a recycled ad row may still carry visibility left over from a
     * previous ad.
     */
    private fun populateNativeAdView(nativeAd : NativeAd, adView : NativeAdView?)
    {
        (adView?.headlineView as TextView).text = nativeAd.headline

        if (nativeAd.body == null)
        {
            adView.bodyView?.visibility = View.GONE
        }
        else
        {
            adView.bodyView?.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null)
        {
            adView.callToActionView?.visibility = View.GONE
        }
        else
        {
            adView.callToActionView?.visibility = View.VISIBLE
            (adView.callToActionView as TextView).text = nativeAd.callToAction
        }

        if (nativeAd.icon == null)
        {
            adView.iconView?.visibility = View.GONE
            // The view2 view is shown and hidden in step with the icon.
            adView.findViewById<View>(R.id.view2)?.visibility = View.GONE
        }
        else
        {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon?.drawable)
            adView.iconView?.visibility = View.VISIBLE
            adView.findViewById<View>(R.id.view2).visibility = View.VISIBLE
        }

        if (nativeAd.price == null)
        {
            adView.priceView?.visibility = View.GONE
        }
        else
        {
            adView.priceView?.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }

        if (nativeAd.store == null)
        {
            adView.storeView?.visibility = View.GONE
        }
        else
        {
            adView.storeView?.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }

        // starRating is a Double, so it is converted to Float for the RatingBar.
        if (nativeAd.starRating == null)
        {
            adView.starRatingView?.visibility = View.GONE
        }
        else
        {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView?.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null)
        {
            adView?.advertiserView?.visibility = View.GONE
        }
        else
        {
            (adView?.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView?.visibility = View.VISIBLE
        }

        // The ad is attached to the view only after every asset view has been filled and shown or
        // hidden.
        adView?.setNativeAd(nativeAd)
    }

    override fun getItemCount(): Int
    {
        // The count covers ads and rates alike, since both share mRates.
        return mRates.size
    }
}
