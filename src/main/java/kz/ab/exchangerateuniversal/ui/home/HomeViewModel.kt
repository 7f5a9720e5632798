/*
 * Loads everything the home screen shows for a country: national bank rates, interbank rates,
 * exchangers, coins and resources. All five requests start together on the IO dispatcher, each
 * wrapped by fetch so that a failure becomes an empty list. Their results are then posted one by
 * one, and the saved favourites filter them into the sectioned main list. One native ad is
 * requested at the end when the activity's rewardedOn is set.
 */
package kz.ab.exchangerateuniversal.ui.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.ads.nativead.NativeAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.model.CryptoModel
import kz.ab.exchangerateuniversal.model.ExchangerateIBModel
import kz.ab.exchangerateuniversal.model.ExchangerateModel
import kz.ab.exchangerateuniversal.model.ExchangersModel
import kz.ab.exchangerateuniversal.model.ResourcesModel
import kz.ab.exchangerateuniversal.network.Apifactory
import kz.ab.exchangerateuniversal.network.ExchangeRateRepository
import kz.ab.exchangerateuniversal.utils.Constant
import kz.ab.exchangerateuniversal.utils.loadNativeAds

class HomeViewModel : ViewModel() {
    private val repository = ExchangeRateRepository(Apifactory.api)
    val ratesLiveData = MutableLiveData<List<ExchangerateModel>>()
    val ratesIBLiveData = MutableLiveData<List<ExchangerateIBModel>>()
    val exchangersLiveData = MutableLiveData<List<ExchangersModel>>()
    val cryptoLiveData = MutableLiveData<List<CryptoModel>>()
    val resourcesLiveData = MutableLiveData<List<ResourcesModel>>()
    val ratesSizesLiveData = MutableLiveData<Int>()
    val mainListWithAdds = MutableLiveData<List<Any>>()
    val nativeAdsLiveData = MutableLiveData<List<NativeAd>>()

    /**
     * Fetches the five kinds of rates at once. A kind that fails to load counts as empty, so the
     * main list is posted even with the server down.
     */
    fun getRates(url: String, country: String, activity: MainActivity) {
        viewModelScope.launch {
            // The five async blocks all start before any await, so the wait lasts as long as the
            // slowest request, not the sum of all five.
            val rates = async(Dispatchers.IO) { fetch { repository.fetchRates(url) } }
            val ratesIB = async(Dispatchers.IO) { fetch { repository.fetchRatesIB("${Constant.IB_URL}$country.json") } }
            val exchangers = async(Dispatchers.IO) { fetch { repository.getExchangers("${Constant.EXCHANGERS_URL}$country.json") } }
            val crypto = async(Dispatchers.IO) { fetch { repository.getCrypto(Constant.CRYPTO_URL) } }
            val resources = async(Dispatchers.IO) { fetch { repository.getResources(Constant.RESOURCES_URL) } }
            // Results are posted in this fixed order; a later list waits for the earlier awaits
            // even if it finished first.
            ratesLiveData.value = rates.await()
            ratesIBLiveData.value = ratesIB.await()
            exchangersLiveData.value = exchangers.await()
            cryptoLiveData.value = crypto.await()
            resourcesLiveData.value = resources.await()

            val favorites = Constant.getSavedCurrencies(activity, country)
            val list: MutableList<Any> = ArrayList()
            // Calling await on a finished Deferred returns the same result again without a new
            // request.
            addSection(list, activity.getString(R.string.s_exchange_rates), rates.await().filter { favorites.contains(it.code) })
            // Counts the rows of the national bank section, title included: 0 with no favourite
            // rates, 4 with three.
            ratesSizesLiveData.value = list.size
            // Interbank favourites are stored with the "IB_" prefix; exchangers are stored under
            // their name rather than a code.
            addSection(list, activity.getString(R.string.s_interbank), ratesIB.await().filter { favorites.contains("IB_" + it.code) })
            addSection(list, activity.getString(R.string.s_exchangers), exchangers.await().filter { favorites.contains(it.name) })
            addSection(list, activity.getString(R.string.s_cryptocurrency), crypto.await().filter { favorites.contains(it.code) })
            addSection(list, activity.getString(R.string.s_resources), resources.await().filter { favorites.contains(it.code) })
            mainListWithAdds.value = list

            if (activity.rewardedOn) loadNativeAds(activity, 1, nativeAdsLiveData)
        }
    }

    /** A section's title goes in only when the section has a favourite. */
    private fun addSection(list: MutableList<Any>, title: String, items: List<Any>) {
        if (items.isEmpty()) return
        list.add(title)
        list.addAll(items)
    }

    /**
     * Logs the stack trace of any exception that load throws and returns an empty list instead.
     */
    private suspend fun <T> fetch(load: suspend () -> List<T>): List<T> = try {
        load()
    } catch (e: Exception) {
        e.printStackTrace()
        emptyList()
    }
}
