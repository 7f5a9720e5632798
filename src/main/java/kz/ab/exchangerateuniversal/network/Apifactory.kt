/*
 * Builds the Retrofit clients: one shared OkHttp client whose interceptor can redirect every call,
 * and a ready service for the app backend.
 */
package kz.ab.exchangerateuniversal.network

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object Apifactory {
    /**
     * Every request URL is absolute. When the JVM system property rates.base is set (for example
     * http://127.0.0.1:8089), each request goes to that address instead, keeping its path and query.
     */
    val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(Interceptor { chain ->
            val request = chain.request()
            // Read on each request, so setting or clearing the property takes effect on the next
            // call; an unparsable value gives null and the request goes out unchanged.
            val base = System.getProperty("rates.base")?.let { HttpUrl.parse(it) }
            if (base == null) {
                chain.proceed(request)
            } else {
                // Only scheme, host and port come from the base, so any path in rates.base is
                // dropped.
                val url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build()
                chain.proceed(request.newBuilder().url(url).build())
            }
        })
        .build()

    fun retrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .client(client)
        .baseUrl(baseUrl)
        // Scalars first, so a String answer (the archive XML) stays raw text.
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .build()

    /**
     * Created once, on first access of Apifactory, and shared by every caller.
     */
    val api: RetrofitService = retrofit("https://www.app-backend.example/api/").create(RetrofitService::class.java)
}
