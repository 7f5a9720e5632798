/*
 * Fetches a list of exchangers from the repository on the IO dispatcher and publishes it through
 * exchangersLiveData, and separately requests a batch of three native ads. The ads arrive one at a
 * time into mNativeAds. That shared list is posted to nativeAdsLiveData once the loader reports it
 * is no longer loading. Load failures trigger further requests, limited by retryCount, and every
 * ad still held is destroyed when the ViewModel is cleared.
 */
package kz.ab.exchangerateuniversal.ui.exchangers

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.model.ExchangersModel
import kz.ab.exchangerateuniversal.network.Apifactory
import kz.ab.exchangerateuniversal.network.ExchangeRateRepository
import kz.ab.exchangerateuniversal.utils.Ads

class ExchangersViewModel : ViewModel() {
    private var adLoader: AdLoader? = null
    val repository: ExchangeRateRepository = ExchangeRateRepository(Apifactory.api)
    private var retryCount : Int = 0
    private var currentCountry = ""
    var exchangersLiveData: MutableLiveData<List<ExchangersModel>> = MutableLiveData()
    var mainListWithAdds: MutableLiveData<List<Any>> = MutableLiveData()
    var list: List<Any> = ArrayList()
    /**
     * Holds the last successful result: a failed fetch leaves it unchanged, so the previous list
     * (empty at first) is posted again.
     */
    var exchangers: List<ExchangersModel> = ArrayList()
    var nativeAdsLiveData: MutableLiveData<List<NativeAd>> = MutableLiveData()
    /**
     * The same instance is handed to nativeAdsLiveData, so later additions and removals here show
     * through that value.
     */
    private val mNativeAds = ArrayList<NativeAd>()


    fun getExchangers(url: String, context: Context) {
        viewModelScope.launch {
            try {
                exchangers = withContext(Dispatchers.IO){
                    repository.getExchangers(url)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Sits after the try/catch so observers receive a value on both success and failure.
            exchangersLiveData.postValue(exchangers)
        }

    }


    fun loadNative(context: Context) {
        val builder: AdLoader.Builder = AdLoader.Builder(context, Ads.getNativeAdsId(context))
        builder.forNativeAd { nativeAd -> // A native ad loaded successfully, check if the ad loader has finished loading
            // and if so, insert the ads into the list.
            Log.e("onAdLoaded","Loaded")
            mNativeAds.add(nativeAd)
            // The callback runs once per ad of the three requested, and publishing waits until the
            // loader says loading is done.
            if (!adLoader?.isLoading!!) {
                nativeAdsLiveData.value = mNativeAds
            }
            val mActivity = context as MainActivity
            // An ad arriving after the activity is gone is destroyed at once and leaves the list.
            if (mActivity.isDestroyed) {
                nativeAd.destroy()
                mNativeAds.remove(nativeAd)
            }
        }

        builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.e("adError",adError.message + "\n" + adError.responseInfo?.toString())
                Log.e(
                    "MainActivity",
                    "The previous native ad failed to load. Attempting to load another."
                )
                // Never reset, so the limit of three retries covers the whole ViewModel lifetime,
                // across every loadNative call.
                retryCount++
                if (adLoader != null && adLoader!!.isLoading && retryCount <= 3) {
                    adLoader!!.loadAds(AdRequest.Builder().build(), 3)
                }
            }
        })
        // Must be assigned before loadAds, because both callbacks read adLoader to check
        // isLoading.
        adLoader = builder.build()

        // Load the Native ads.
        adLoader!!.loadAds(AdRequest.Builder().build(), 3)
    }

    override fun onCleared() {
        mNativeAds.forEach { it.destroy() }
        super.onCleared()
    }
}
