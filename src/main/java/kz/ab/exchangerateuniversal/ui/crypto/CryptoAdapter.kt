/*
 * Feeds a RecyclerView from one mixed list in which CryptoModel entries become data-bound coin
 * rows and every other entry is treated as a NativeAd and drawn into an ad row. getItemViewType
 * picks the row kind from the runtime type of the entry at a position. onCreateViewHolder inflates
 * the matching layout for that kind, and onBindViewHolder casts both the entry and the holder back
 * using the same test. The list is only read here, so its owner must notify the adapter after
 * inserting ads. Coin rows also color their change text and open the charts screen when tapped.
 */
package kz.ab.exchangerateuniversal.ui.crypto

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.UnifiedNativeAdViewHolder
import kz.ab.exchangerateuniversal.databinding.FragmentCryptoItemBinding
import kz.ab.exchangerateuniversal.model.CryptoModel

internal class CryptoAdapter(
    private val mCrypto: List<Any>,
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type for coin rows; it must differ from AD_TYPE because onCreateViewHolder and
     * onBindViewHolder pick the layout and the casts only by comparing against this value.
     */
    private var CRYPTO_TYPE = 0
    private val AD_TYPE = 1

    /**
     * Any view type other than CRYPTO_TYPE falls into the ad branch, so the ad layout is the
     * default.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder = if (viewType == CRYPTO_TYPE) {
            // DataBindingUtil is used so the holder keeps the binding that onBindViewHolder passes
            // the model to; attachToRoot is false because RecyclerView attaches the row itself.
            val fragmentCryptoBinding: FragmentCryptoItemBinding =
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.fragment_crypto_item,
                    parent,
                    false
                )
            CryptoViewHolder(fragmentCryptoBinding)
        } else {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.ad_crypto_unified, parent, false)
            // The ad holder exposes adView, which populateNativeAdView fills for each bind.
            UnifiedNativeAdViewHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both this check and the holder's creation go through getItemViewType, so the casts below
        // match the holder made for this position.
        if (getItemViewType(position) == CRYPTO_TYPE) {
            val cryptoModel = mCrypto[position] as CryptoModel
            (holder as CryptoViewHolder).recyclerviewCryptoBinding.setRate(cryptoModel)
            // The value gets a trailing dollar sign, e.g. "1234.5" is shown as "1234.5 $".
            holder.itemView.findViewById<TextView>(R.id.txtValue).text = cryptoModel.value + " $"

            // A null change and an empty change both hide the change text with INVISIBLE, which
            // keeps its space so the row layout does not shift.
            if (cryptoModel.change != null) {
                if (cryptoModel.change!!.isNotEmpty()) {
                    // Visibility is set on every bind because holders are recycled and may still
                    // carry INVISIBLE from an earlier coin.
                    holder.itemView.findViewById<TextView>(R.id.txtChange).visibility = View.VISIBLE
                    // substring(0, 1) cannot fail here because the empty case was excluded above.
                    // Only the first character picks the color: "-2.1" gets one color, while
                    // "+2.1", "2.1" and any other start share a second color.
                    when (cryptoModel.change?.substring(0, 1)) {
                        "-" -> holder.itemView.findViewById<TextView>(R.id.txtChange).setTextColor(
                            Color.parseColor("#C13838")
                        )
                        "+" -> holder.itemView.findViewById<TextView>(R.id.txtChange).setTextColor(
                            Color.parseColor("#38C17F")
                        )
                        else -> holder.itemView.findViewById<TextView>(R.id.txtChange).setTextColor(
                            Color.parseColor("#38C17F")
                        )
                    }
                } else {
                    holder.itemView.findViewById<TextView>(R.id.txtChange).visibility = View.INVISIBLE
                }
            } else {
                holder.itemView.findViewById<TextView>(R.id.txtChange).visibility = View.INVISIBLE
            }

            // The listener is replaced on each bind, so a recycled row opens the coin it currently
            // shows.
            holder.itemView.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("coin_name", cryptoModel.name)
                bundle.putString("coin_code", cryptoModel.code)
                // If navigation throws, for example because the current destination has no such
                // action, the exception is printed and the tap does nothing.
                try {
                    holder.itemView.findNavController().navigate(R.id.action_cryptoFragment_to_chartsFragment, bundle)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // Every entry that is not a CryptoModel is cast to NativeAd, so the list must hold
            // only these two types or binding throws ClassCastException.
            populateNativeAdView(
                mCrypto[position] as NativeAd,
                (holder as UnifiedNativeAdViewHolder).adView
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (mCrypto[position] is CryptoModel) {
            CRYPTO_TYPE
        } else {
            AD_TYPE
        }
    }

    /**
     * Copies each asset of the ad into its child view of adView. Each null optional asset hides
     * its view with GONE, and each present one is set and made visible, so a recycled ad row shows
     * nothing left over from an earlier ad. The headline is set in every case.
     */
    private fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdView?) {

        // Set other ad assets.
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
        val icon = nativeAd.icon
        if (icon == null) {
            adView?.iconView?.visibility = View.GONE
            // view2 is hidden and shown together with the icon view.
            adView?.findViewById<View>(R.id.view2)?.visibility = View.GONE
        } else {
            (adView?.iconView as ImageView).setImageDrawable(icon.drawable)
            adView?.iconView?.visibility = View.VISIBLE
            adView!!.findViewById<View>(R.id.view2).visibility = View.VISIBLE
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
        if (nativeAd.starRating == null) {
            adView?.starRatingView?.visibility = View.GONE
        } else {
            (adView?.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView?.starRatingView?.visibility = View.VISIBLE
        }
        if (nativeAd.advertiser == null) {
            adView?.advertiserView?.visibility = View.GONE
        } else {
            (adView?.advertiserView as TextView).text = nativeAd.advertiser
            adView?.advertiserView?.visibility = View.VISIBLE
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView?.setNativeAd(nativeAd)
    }

    /**
     * Coins and inserted ads are counted together, so positions index the mixed list directly.
     */
    override fun getItemCount(): Int {
        return mCrypto.size
    }

    /**
     * As an inner class each holder keeps a reference to its adapter; it carries the binding that
     * onBindViewHolder fills.
     */
    internal inner class CryptoViewHolder(val recyclerviewCryptoBinding: FragmentCryptoItemBinding) :
        RecyclerView.ViewHolder(recyclerviewCryptoBinding.root)
}
