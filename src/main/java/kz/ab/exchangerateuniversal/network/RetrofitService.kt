/*
 * Declares Retrofit GET requests whose full address is passed in by the caller through @Url, so no
 * endpoint paths are kept here. Each method returns a Deferred wrapping a Retrofit Response, so
 * the HTTP status and the parsed body are read from the Response once it has been awaited.
 */
package kz.ab.exchangerateuniversal.network

import kotlinx.coroutines.Deferred

import kz.ab.exchangerateuniversal.model.CryptoModel
import kz.ab.exchangerateuniversal.model.ExchangerateIBModel
import kz.ab.exchangerateuniversal.model.ExchangerateModel
import kz.ab.exchangerateuniversal.model.ExchangersModel
import kz.ab.exchangerateuniversal.model.ResourcesModel
import kz.ab.exchangerateuniversal.model.cryptohistory.CryptoHistoryModel

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

interface RetrofitService
{
    @GET
    fun getResources(
        @Url url : String
    ) : Deferred<Response<List<ResourcesModel>>>

    // This is the only request that sends a header: the credential string goes out unchanged as
    // the Authorization value.
    @GET
    fun getExchangers(
        @Url url : String,
        @Header("Authorization") credential : String
    ) : Deferred<Response<List<ExchangersModel>>>

    @GET
    fun getExchangeRates(
        @Url url : String
    ) : Deferred<Response<List<ExchangerateModel>>>

    @GET
    fun getExchangeRatesIB(
        @Url url : String
    ) : Deferred<Response<List<ExchangerateIBModel>>>

    // The body is typed as a plain String rather than a model list, so it is handed back unparsed.
    @GET
    fun getArchiveRates(
        @Url url : String
    ) : Deferred<Response<String>>

    @GET
    fun getCryptoCurrencies(
        @Url url : String
    ) : Deferred<Response<List<CryptoModel>>>

    // Unlike the other requests, this one yields a single model object rather than a list.
    @GET
    fun getCryptohistory(
        @Url url : String
    ) : Deferred<Response<CryptoHistoryModel>>
}
