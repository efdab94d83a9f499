package com.garvotia.hopes.cura.apiServicesRetrofit

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.GsonBuilder
import com.garvotia.hopes.cura.model.request.Request
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import com.garvotia.hopes.cura.constant.Constants as AppConstants

/**
 * Retrofit for the server the user logged in to (Request.getServerBaseURL()). The instance is
 * rebuilt when that server changes. Calls run off the main thread and their callbacks run on it.
 */
object ApiClient {

    private var retrofit: Retrofit? = null
    private var retrofitBaseURL: String? = null

    private val mainThreadExecutor = Executor { command -> Handler(Looper.getMainLooper()).post(command) }

    /**
     * Throws IllegalStateException when no server is configured yet.
     */
    @JvmStatic
    @Synchronized
    fun getClient(context: Context?): Retrofit {
        var baseURL = Request.getServerBaseURL() ?: ""
        if (baseURL.isEmpty()) {
            throw IllegalStateException("No server is configured")
        }
        if (!baseURL.endsWith("/")) {
            baseURL = "$baseURL/"
        }
        val current = retrofit
        if (current != null && baseURL == retrofitBaseURL) {
            return current
        }
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(AppConstants.SYSTEM_CONFIG.WEBSERVICE_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(AppConstants.SYSTEM_CONFIG.WEBSERVICE_READ_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
            // The server reads the JSON body as plain text, as in Api.
            .addNetworkInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Content-Type", "text/plain").build())
            }
            // Request bodies carry the session token, so only the request line and status are logged.
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
            .build()
        val built = Retrofit.Builder()
            .baseUrl(baseURL)
            .client(okHttpClient)
            .callbackExecutor(mainThreadExecutor)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().serializeNulls().create()))
            .build()
        retrofit = built
        retrofitBaseURL = baseURL
        return built
    }
}
