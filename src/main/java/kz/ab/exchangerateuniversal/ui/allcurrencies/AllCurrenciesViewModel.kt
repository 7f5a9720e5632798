/*
 * Loads exchange rates and native ads for AllCurrenciesFragment and hands both back through
 * LiveData. getRates runs the repository fetch on the IO dispatcher and posts a list whether or
 * not it succeeded. loadNative asks the AdLoader for a batch of four and collects each ad into
 * mNativeAds. It publishes that list once the loader stops loading and retries after failures.
 * Held ads are destroyed before each new batch and when the ViewModel is cleared.
 */
package kz.ab.exchangerateuniversal.ui.allcurrencies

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
import kz.ab.exchangerateuniversal.model.ExchangerateModel
import kz.ab.exchangerateuniversal.network.Apifactory
import kz.ab.exchangerateuniversal.network.ExchangeRateRepository
import kz.ab.exchangerateuniversal.utils.Ads

class AllCurrenciesViewModel : ViewModel() {

    private var adLoader: AdLoader? = null
    private var mActivity: MainActivity? = null
    /**
     * Counts ad load failures for this ViewModel; a retry is made only while the count is at most
     * 3.
     */
    private var retryCount = 0
    private var currentCountry = ""
    internal val repository = ExchangeRateRepository(Apifactory.api)
    var ratesLiveData = MutableLiveData<List<ExchangerateModel>>()
    var mainListWithAdds = MutableLiveData<List<Any>>()
    var list = mutableListOf<Any>()
    var exchangeRates: List<ExchangerateModel> = ArrayList()
    var nativeAdsLiveData = MutableLiveData<List<NativeAd>>()
    private val mNativeAds: ArrayList<NativeAd> = ArrayList()

    fun getRates(url: String) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    exchangeRates = repository.fetchRates(url)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // After a failure, exchangeRates keeps its previous value (empty at first). That value
            // is still posted, so the fragment's observer stops the spinner.
            ratesLiveData.postValue(exchangeRates)
        }
    }

    fun loadNative(context: Context) {
        // The fragment has taken the previous batch out of its list before asking again.
        mNativeAds.forEach { it.destroy() }
        mNativeAds.clear()
        adLoader = AdLoader.Builder(context, Ads.getNativeAdsId(context))
            .forNativeAd { ad ->
                Log.e("onAdLoaded", "Loaded")
                // The fragment uses at most the first four.
                mNativeAds.add(ad)
                // Ads arrive one per callback. Publishing waits until the loader has finished the
                // batch, so observers get one list rather than one per ad.
                if (!adLoader!!.isLoading) {
                    nativeAdsLiveData.value = mNativeAds
                }
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.e("adError", adError.message + "\n" + adError.responseInfo)
                    Log.e(
                        "MainActivity",
                        "The previous native ad failed to load. Attempting to load another."
                    )
                    retryCount++
                    if (adLoader != null) {
                        // Another batch of four is requested only while the loader still reports
                        // loading and this is the first, second or third counted failure.
                        if (adLoader!!.isLoading && retryCount <= 3) {
                            adLoader!!.loadAds(AdRequest.Builder().build(), 4)
                        }
                        // A failure that ends the batch still publishes the ads that did load.
                        if (!adLoader!!.isLoading) nativeAdsLiveData.value = mNativeAds
                    }
                }
            })
            .build()
        adLoader!!.loadAds(AdRequest.Builder().build(), 4)
    }

    override fun onCleared() {
        // Destroying the held ads releases them once the ViewModel goes away.
        mNativeAds.forEach { it.destroy() }
        super.onCleared()
    }
}
