/*
 * Fetches sponsorship promo data over HTTP and maps it into SponsorshipData with an expiry time.
 * get reads cluster, app code and event code from appInfoProvider, parses the base URL from
 * config, builds Retrofit on the shared certificate-pinned OkHttpClient and Gson, then calls
 * fetchPromo. The response's data goes through transformData, which copies configuration and
 * assets and stamps the expiry using checkInterval. Missing codes, a bad base URL, IOException,
 * HttpException or an IllegalArgumentException during mapping are logged and turned into a null
 * result rather than thrown.
 */
package com.pritelor.library.feature.sponsorship.data.remote.eventbase

import app.network.auth.OkHttpFactory
import app.info.AppInfoProvider
import sponsorship.config.BaseUrlProvider
import app.sponsorship.data.model.SponsorshipData
import app.sponsorship.source.RemoteSponsorshipSource
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.selbero.azimov.util.Logger
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

open class EventbaseSponsorshipService(
  protected val appInfoProvider: AppInfoProvider,
  protected val config: BaseUrlProvider,
) : RemoteSponsorshipSource {
  // Time after which the fetched sponsorship data is considered stale
  protected val checkInterval: Long = TimeUnit.HOURS.toMillis(1)

  protected val okHttpClient: OkHttpClient =
    OkHttpFactory
      .ClientBuilder()
      .withAppInfoInterceptor(appInfoProvider)
      .pinCertificates()
      .build()

  /**
   * Underscore naming lets JSON keys such as display_interval fill fields such as displayInterval.
   */
  protected val gson: Gson =
    GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

  override suspend fun get(): SponsorshipData? {
    val cluster = appInfoProvider.getAppInfo().clusterGroup
    val appCode = appInfoProvider.getAppInfo().appCode
    val eventCode = appInfoProvider.getAppInfo().eventCode
    // A null or empty cluster or event code ends the call before any network work.
    if (cluster.isNullOrEmpty() || eventCode.isNullOrEmpty()) {
      Logger.e(TAG, "Error when retrieving sponsorship data: No cluster or eventCode found.")
      return null
    }

    // A malformed configured base URL makes HttpUrl.get throw, which is logged and yields null
    // instead of crashing.
    val baseUrl: HttpUrl =
      try {
        HttpUrl.get(config.getBaseUrl())
      } catch (e: IllegalArgumentException) {
        Logger.d(TAG, "Error, invalid base url", e)
        return null
      }

    // Retrofit is rebuilt on each call so the request uses the base URL just read, while the
    // OkHttpClient stays shared.
    val retrofit: Retrofit =
      Retrofit.Builder()
        .client(okHttpClient)
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    val api: EventbaseSponsorshipApi = retrofit.create(EventbaseSponsorshipApi::class.java)

    // A null response or null data field short-circuits to null, so transformData never sees it.
    return try {
        api.fetchPromo(cluster, appCode, eventCode)
      } catch (e: IOException) {
        Logger.d(TAG, "Error when retrieving sponsorship data", e)
        null
      } catch (e: HttpException) {
        Logger.d(TAG, "Error when retrieving sponsorship data", e)
        null
      }
      ?.data
      ?.let { transformData(it) }
  }

  protected fun transformData(data: EventbaseSponsorshipResponse.Data): SponsorshipData? {
    return try {
      val configuration: SponsorshipData.Configuration =
        SponsorshipData.Configuration(displayInterval = data.configuration.displayInterval)

      val assets = arrayListOf<SponsorshipData.Asset>()

      data.assets.forEach { asset ->
        val images = arrayListOf<SponsorshipData.Asset.Image>()

        asset.images.forEach { image ->
          images.add(SponsorshipData.Asset.Image(image.url, image.width, image.height))
        }

        assets.add(
          SponsorshipData.Asset(
            images,
            asset.altText,
            asset.altTextColor,
            asset.link.orEmpty(),
            asset.color,
          )
        )
      }

      // Example: fetched at 1,000,000 ms, the expiry is 1,000,000 + 3,600,000 = 4,600,000 ms.
      SponsorshipData(configuration, assets, System.currentTimeMillis() + checkInterval)
    } catch (e: IllegalArgumentException) {
      Logger.d(TAG, "Error when transforming sponsorship service response", e)
      null
    }
  }

  companion object {
    private const val TAG = "EventbaseSponsorshipService"
  }
}
