/*
 * Wraps the Retrofit service in suspend calls that await each deferred answer and unwrap it
 * through body().
 */
package kz.ab.exchangerateuniversal.network

import kz.ab.exchangerateuniversal.model.CryptoModel
import kz.ab.exchangerateuniversal.model.ExchangerateIBModel
import kz.ab.exchangerateuniversal.model.ExchangerateModel
import kz.ab.exchangerateuniversal.model.ExchangersModel
import kz.ab.exchangerateuniversal.model.ResourcesModel
import kz.ab.exchangerateuniversal.model.cryptohistory.CryptoHistoryModel
import kz.ab.exchangerateuniversal.utils.Constant
import retrofit2.HttpException
import retrofit2.Response

/**
 * Each fetch returns the answer's body; an unsuccessful answer or a network failure throws.
 */
class ExchangeRateRepository(private val api: RetrofitService) {

    suspend fun fetchRates(url: String): List<ExchangerateModel> = body(api.getExchangeRates(url).await())

    suspend fun fetchRatesIB(url: String): List<ExchangerateIBModel> = body(api.getExchangeRatesIB(url).await())

    /**
     * The only fetch that sends Constant.authToken along with the URL.
     */
    suspend fun getExchangers(url: String): List<ExchangersModel> =
        body(api.getExchangers(url, Constant.authToken).await())

    suspend fun getResources(url: String): List<ResourcesModel> = body(api.getResources(url).await())

    suspend fun getCrypto(url: String): List<CryptoModel> = body(api.getCryptoCurrencies(url).await())

    /**
     * The String comes back unparsed.
     */
    suspend fun getArchiveRates(url: String): String = body(api.getArchiveRates(url).await())

    suspend fun getCryptoHistory(url: String): CryptoHistoryModel = body(api.getCryptohistory(url).await())

    /**
     * isSuccessful means a 2xx status; a 2xx with a null body, such as 204, throws the same
     * HttpException, so callers always get a non-null T and must read code() to tell an empty
     * answer from a failed one.
     */
    private fun <T> body(response: Response<T>): T {
        if (!response.isSuccessful) throw HttpException(response)
        return response.body() ?: throw HttpException(response)
    }
}
