/*
 * Loads the Today image data for the current app and returns it as a one-shot flow that says
 * whether it came from the network or the HTTP cache. get reads the identifiers from the app info,
 * then fetch calls TodayImageService through a shared Retrofit instance. The disk cache, OkHttp
 * client and Retrofit instance are each built lazily on first use and then reused.
 */
package com.pritelor.library.feature.today.data

import app.info.ProductBase
import app.user.UserManager
import android.content.Context
import app.info.AppInfoProvider
import app.network.auth.OkHttpFactory.ClientBuilder
import today.TodayConfig
import com.selbero.azimov.util.Logger
import java.io.File
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class EventbaseTodayImageStore(
    context: Context,
    private val todayConfig: TodayConfig,
    private val appInfoProvider: AppInfoProvider,
    okHttpClientBuilder: OkHttpClient.Builder = ClientBuilder()
        .withAppInfoInterceptor(appInfoProvider)
        .withAccessTokenInterceptor(ProductBase.getInstance().getModule(UserManager::class.java))
        .builder
) : TodayImageStore {
    /**
     * The disk cache lives under the app cache directory and is capped at 1024 * 1024 = 1,048,576
     * bytes, and OkHttp evicts older entries past that size.
     */
    private val cache by lazy {
        val cacheDirectory = File(context.cacheDir, "today_cache/")
        val maxCacheSize = 1024 * 1024
        Cache(cacheDirectory, maxCacheSize.toLong())
    }

    private val okHttpClient: OkHttpClient by lazy {
        okHttpClientBuilder
            .cache(cache)
            .addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    // The pair's first value is the max-age amount and its second is the time
                    // unit, so (30, MINUTES) lets a stored response up to 30 minutes old be served
                    // without a request.
                    val cacheDuration = todayConfig.cacheDuration()
                    val cacheTimeFrame = cacheDuration.first
                    val cacheTimeUnit = cacheDuration.second
                    val cacheControl = CacheControl.Builder()
                        .maxAge(cacheTimeFrame, cacheTimeUnit)
                        .build()
                    val request: Request = chain.request().newBuilder()
                        .cacheControl(cacheControl)
                        .build()
                    var response = chain.proceed(request)

                    // Retry once with an alternative cache policy
                    if (!response.isSuccessful && response.networkResponse() == null) {
                        response = chain.proceed(
                            chain.request()
                                .newBuilder()
                                .cacheControl(CacheControl.Builder().noCache().build())
                                .build()
                        )
                    }
                    return response
                }
            })
            .build()
    }

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(todayConfig.baseUrl())
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
    }

    /**
     * Emits one Result. A null or empty cluster group or event code gives an Error, and otherwise
     * fetch decides the Result. IOException and HttpException become an Error, while any other
     * exception reaches the collector.
     */
    override fun get(): Flow<TodayImageStore.Result> = flow {
        try {
            val info = appInfoProvider.getAppInfo()
            val appCode = info.appCode
            val clusterGroup = info.clusterGroup.takeUnless { it.isNullOrEmpty() }
            if (clusterGroup == null) {
                emit(TodayImageStore.Result.Error(IllegalStateException("No cluster group found.")))
                return@flow
            }
            val eventCode = info.eventCode.takeUnless { it.isNullOrEmpty() }
            if (eventCode == null) {
                emit(TodayImageStore.Result.Error(IllegalStateException("No event code found.")))
                return@flow
            }
            emit(fetch(clusterGroup, appCode, eventCode))
        } catch (e: IOException) {
            Logger.d(TAG, "Error when retrieving image data", e)
            emit(TodayImageStore.Result.Error(e))
        } catch (e: HttpException) {
            Logger.d(TAG, "Error when retrieving image data", e)
            emit(TodayImageStore.Result.Error(e))
        }
    }

    /**
     * A failed status or a missing data body gives an Error. A response that reached the network
     * with any code but 304 gives Network. Everything else, including a 304 revalidation answered
     * from cache, gives Cached.
     */
    private suspend fun fetch(
        clusterGroup: String,
        appCode: String,
        eventCode: String
    ): TodayImageStore.Result {
        // A new service proxy is created on each call, but the Retrofit instance behind it is
        // shared.
        val response = retrofit.create(TodayImageService::class.java)
            .fetchTodayImage(clusterGroup, appCode, eventCode)
        val body = response.body()?.data
        return when {
            !response.isSuccessful || body == null -> TodayImageStore.Result.Error(HttpException(response))
            response.raw().networkResponse() != null && response.raw().networkResponse()?.code() != 304 -> TodayImageStore.Result.Network(
                body
            )

            else -> TodayImageStore.Result.Cached(body)
        }
    }

    companion object {
        private const val TAG = "EventbaseTodayImageService"
    }
}
