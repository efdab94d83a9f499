/*
 * Builds a Retrofit client for ApiInterface on first access, using the server base URL from
 * Request, and caches it in the shared retrofit field. While that field is non-null, nothing is
 * rebuilt, so later base URL changes are not picked up.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit

import com.google.gson.GsonBuilder
import com.garvotia.hopes.cura.model.request.Request
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.HashMap
import java.util.concurrent.TimeUnit

object Api {
    var retrofit: Retrofit? = null

    @JvmStatic
    val client: ApiInterface
        get() {
            // When no instance exists yet and the base URL is null, nothing is built and
            // retrofit!! below throws.
            val baseURL = Request.getServerBaseURL()
            if (retrofit == null && baseURL != null) {
                val okHttpClient = OkHttpClient.Builder().connectTimeout(1, TimeUnit.MINUTES)
                        .readTimeout(1, TimeUnit.MINUTES)
                        .addNetworkInterceptor(object : Interceptor {
                            // Every request sent over the network gets Content-Type text/plain,
                            // replacing any earlier value, while its method and body are kept.
                            override fun intercept(chain: Interceptor.Chain): Response {
                                val originalRequest: okhttp3.Request = chain.request()
                                val newRequest: okhttp3.Request = originalRequest.newBuilder()
                                        .header("Content-Type", "text/plain")
                                        .method(originalRequest.method, originalRequest.body)
                                        .build()
                                return chain.proceed(newRequest)
                            }
                        })
                        // Request bodies carry the session token, so only the request line and status are logged
                        .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }).build()
                // Retrofit rejects a base URL that does not end in a slash, hence validateURL.
                retrofit = Retrofit.Builder().baseUrl(validateURL(baseURL)).client(okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().serializeNulls().create()))
                        .build()
            }
            return retrofit!!.create(ApiInterface::class.java)
        }

    /**
     * Splits on & and then on the first = only, so "x=1=2&y&&y=3" gives {x: "1=2", y: "3"}: a bare
     * key maps to "", empty segments are skipped and a repeated key keeps its last value; null
     * gives an empty map.
     */
    fun buildRequestQueryMap(reqString: String?): Map<String, String> {
        val mQueryMap: MutableMap<String, String> = HashMap()
        if (reqString != null) {
            val reqString_arr = reqString.split("&")
            for (r_pair in reqString_arr) {
                if (r_pair.isEmpty()) continue
                val r_pair_arr = r_pair.split("=", limit = 2)
                mQueryMap[r_pair_arr[0]] = r_pair_arr.getOrElse(1) { "" }
            }
        }
        return mQueryMap
    }

    /**
     * Appends a slash unless one is already last, so "host/api" becomes "host/api/"; null returns
     * "", and an empty string throws on the last-character lookup.
     */
    fun validateURL(urlText: String?): String {
        if (urlText != null) {
            val lastCharacter = urlText[urlText.length - 1].toString()
            if ("/".equals(lastCharacter)) {
                return urlText
            }
            return "$urlText/"
        }
        return ""
    }
}
