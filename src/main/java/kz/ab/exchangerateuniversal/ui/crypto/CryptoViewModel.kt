/*
 * Loads the coin list on the IO dispatcher and posts it to cryptoLiveData on the main thread,
 * keeping the last good list in crypto. Native ads are requested through loadNative.
 */
package kz.ab.exchangerateuniversal.ui.crypto

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.ads.nativead.NativeAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kz.ab.exchangerateuniversal.model.CryptoModel
import kz.ab.exchangerateuniversal.network.Apifactory
import kz.ab.exchangerateuniversal.network.ExchangeRateRepository
import kz.ab.exchangerateuniversal.utils.loadNativeAds

class CryptoViewModel : ViewModel() {
    private val repository = ExchangeRateRepository(Apifactory.api)
    private val cryptoLiveData = MutableLiveData<List<CryptoModel>>()
    private val nativeAdsLiveData = MutableLiveData<List<NativeAd>>()
    /**
     * Starts empty, so a failure before any success posts an empty list.
     */
    private var crypto: List<CryptoModel> = ArrayList()

    fun getCryptoLiveData(): LiveData<List<CryptoModel>> = cryptoLiveData

    fun getNativeAdsLiveData(): LiveData<List<NativeAd>> = nativeAdsLiveData

    /** On failure the last coins are posted again, so the spinner still stops. */
    fun getCrypto(url: String) {
        viewModelScope.launch {
            try {
                // Assigned only when the request returns, so a failure leaves the previous list in
                // place.
                crypto = withContext(Dispatchers.IO) { repository.getCrypto(url) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            cryptoLiveData.value = crypto
        }
    }

    /**
     * Hands loadNativeAds the count 4 and nativeAdsLiveData as its target.
     */
    fun loadNative(context: Context) = loadNativeAds(context, 4, nativeAdsLiveData)
}
