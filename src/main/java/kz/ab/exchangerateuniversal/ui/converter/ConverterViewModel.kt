/*
 * Loads the data the converter needs: the national bank rates from a URL, then the coin list. Each
 * loads on the IO dispatcher and is posted to its own LiveData on the main thread. Callers only
 * get the read-only LiveData getters, so posting stays inside this class.
 */
package kz.ab.exchangerateuniversal.ui.converter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kz.ab.exchangerateuniversal.model.CryptoModel
import kz.ab.exchangerateuniversal.model.ExchangerateModel
import kz.ab.exchangerateuniversal.network.Apifactory
import kz.ab.exchangerateuniversal.network.ExchangeRateRepository
import kz.ab.exchangerateuniversal.utils.Constant

class ConverterViewModel : ViewModel() {
    private val repository = ExchangeRateRepository(Apifactory.api)
    private val ratesLiveData = MutableLiveData<List<ExchangerateModel>>()
    private val cryptoLiveData = MutableLiveData<List<CryptoModel>>()

    fun getRatesLiveData(): LiveData<List<ExchangerateModel>> = ratesLiveData

    fun getCryptoLiveData(): LiveData<List<CryptoModel>> = cryptoLiveData

    /**
     * Posts the NB rates of url, then the coins; either list is empty when its request fails, and
     * the coins always come second because the converter is built when they arrive.
     */
    fun getRates(url: String) {
        viewModelScope.launch {
            // value is set directly because viewModelScope runs on the main thread and withContext
            // returns to it.
            ratesLiveData.value = try {
                withContext(Dispatchers.IO) { repository.fetchRates(url) }
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
            // The coin request starts only after the rates are posted, since the two run one after
            // the other in the same coroutine.
            cryptoLiveData.value = try {
                withContext(Dispatchers.IO) { repository.getCrypto(Constant.CRYPTO_URL) }
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
        }
    }
}
