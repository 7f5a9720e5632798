/*
 * Retrofit endpoints for the widget's rates, plus a factory that chooses http or https.
 * coroutineScope puts the widget's work on the IO dispatcher.
 */
package kz.ab.exchangerateuniversal.widget

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import kz.ab.exchangerateuniversal.network.Apifactory

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Ends in a slash, which Retrofit requires of a base URL so that the relative paths below resolve
 * under api/.
 */
private const val BASE_URL = "https://www.app-backend.example/api/"

/**
 * The widget's fetches; a failed one does not cancel the others.
 */
val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

/**
 * The widget's rates for a country, one call per answer language; each throws on a failed answer.
 */
interface WidgetApi {
    @GET("getKurs")
    suspend fun getCurrency(@Query("country") country: String): KC

    @GET("getKurs_eng")
    suspend fun getCurrencyEng(@Query("country") country: String): KC

    @GET("getKurs_kas")
    suspend fun getCurrencyKaz(@Query("country") country: String): KC

    @GET("getKurs_uz")
    suspend fun getCurrencyUz(@Query("country") country: String): KC

    // Unlike the other calls, this one sends no country query.
    @GET("getKurs_mn")
    suspend fun getCurrencyMn(): KC
}

/**
 * https true: the backend over https as written; false: the same host and paths over plain http.
 */
fun apiManager(https: Boolean): WidgetApi =
    Apifactory.retrofit(if (https) BASE_URL else BASE_URL.replaceFirst("https:", "http:"))
        .create(WidgetApi::class.java)
