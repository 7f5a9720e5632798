/*
 * Puts a native ad into a list row. The constructor registers the row's asset views with the
 * NativeAdView once, and populate fills them for each ad the row shows. populate reads those views
 * back from adView, so it relies on the init block having registered all of them.
 */
package kz.ab.exchangerateuniversal

import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Row of a native ad: the layout's root is the NativeAdView, and each asset view is registered
 * with it so the adapters can fill them.
 */
class UnifiedNativeAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Throws ClassCastException when the row's root view is not a NativeAdView.
     */
    val adView: NativeAdView = view as NativeAdView

    init {
        // populate dereferences every view registered here, so each of these ids must exist in the
        // row layout.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
    }

    /** Fills the asset views, hiding each one whose asset is missing, then attaches the ad. */
    fun populate(nativeAd: NativeAd) {
        showText(adView.headlineView, nativeAd.headline)
        showText(adView.bodyView, nativeAd.body)
        showText(adView.callToActionView, nativeAd.callToAction)
        showText(adView.priceView, nativeAd.price)
        showText(adView.storeView, nativeAd.store)
        showText(adView.advertiserView, nativeAd.advertiser)
        val icon = nativeAd.icon?.drawable
        (adView.iconView as ImageView).setImageDrawable(icon)
        // When the ad has no icon, the icon's container view2 is hidden, not the icon view itself.
        adView.findViewById<View>(R.id.view2).visibility = if (icon == null) View.GONE else View.VISIBLE
        val stars = nativeAd.starRating
        adView.starRatingView.visibility = if (stars == null) View.GONE else View.VISIBLE
        // The rating is set only when the ad has one; starRating is a Double, and RatingBar takes
        // a Float.
        if (stars != null) (adView.starRatingView as RatingBar).rating = stars.toFloat()
        adView.setNativeAd(nativeAd)
    }

    private fun showText(view: View, text: String?) {
        // A null asset hides the view and also clears text left over from the previous ad, because
        // RecyclerView reuses rows.
        view.visibility = if (text == null) View.GONE else View.VISIBLE
        (view as TextView).text = text
    }
}
