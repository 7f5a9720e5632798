/*
 * Batch-loads native ads with AdLoader and collects each one into a single list. The list is
 * posted to the LiveData once the loader reports it has stopped loading.
 */
package kz.ab.exchangerateuniversal.utils

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Requests count native ads and publishes them to target once the loader has finished the batch.
 */
fun loadNativeAds(context: Context, count: Int, target: MutableLiveData<List<NativeAd>>) {
    val ads = ArrayList<NativeAd>()
    // Declared before building, so the ad callback can read the loader it belongs to.
    var adLoader: AdLoader? = null
    adLoader = AdLoader.Builder(context, Ads.getNativeAdsId(context))
        .forNativeAd { ad ->
            ads.add(ad)
            // With count 3, the first two ads only go into the list; after the third, isLoading is
            // false and the list of three is posted.
            if (adLoader?.isLoading == false) target.value = ads
        }
        .withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.e("adError", adError.message)
            }
        })
        .build()
    adLoader.loadAds(AdRequest.Builder().build(), count)
}
