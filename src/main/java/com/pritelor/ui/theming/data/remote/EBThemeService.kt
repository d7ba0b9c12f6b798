/*
 * Fetches a feature's theme values over HTTP with Retrofit and turns each response into a Maybe of
 * ThemeServiceResult. getTheme reads the cluster, event and client codes from the app info, checks
 * them, and then calls the feature endpoint with the optional version hash. mapResponse then
 * flattens the returned themes into string values keyed by ThemeKey.
 */
package com.pritelor.ui.theming.data.remote

import app.api.FeatureApi
import com.pritelor.api.model.ThemeServiceResponse
import app.info.AppInfoProvider
import app.core.model.Product
import com.pritelor.ui.theming.data.model.ThemeKey
import io.reactivex.Maybe
import java.net.HttpURLConnection
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class EBThemeService(
  okHttpClient: OkHttpClient,
  baseUrl: String,
  private val appInfoProvider: AppInfoProvider = Product.getInstance().getModule(AppInfoProvider::class.java)
) : ThemeService {

  private val retrofit = Retrofit.Builder()
      .baseUrl(baseUrl)
      .client(okHttpClient)
      .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .build()

  override fun getTheme(feature: String, versionHash: String?): Maybe<ThemeServiceResult> {
    val cluster = appInfoProvider.getAppInfo().clusterGroup
    val eventCode = appInfoProvider.getAppInfo().eventCode
    val clientCode = appInfoProvider.getAppInfo().appCode

    // A null or empty cluster or client code fails the Maybe before any request is made.
    if (cluster.isNullOrEmpty() || clientCode.isNullOrEmpty()) { // eventCode can be null and is allowed
      return Maybe.error(IllegalStateException("Missing cluster or event code."))
    }

    return retrofit.create(FeatureApi::class.java).fetchFeature(
        cluster = cluster,
        eventCode = eventCode,
        clientCode = clientCode,
        feature = feature,
        versionHash = versionHash
    ).toMaybe()
        .flatMap { response ->
          mapResponse(feature, response)
        }
  }

  private fun mapResponse(feature: String, response: Response<ThemeServiceResponse>): Maybe<ThemeServiceResult> {
    // A 200 yields Success, a 304 completes with no value, and any other status is an error.
    return when (response.code()) {
      HttpURLConnection.HTTP_OK -> {
        val themeMap = mutableMapOf<ThemeKey, String>()
        // For example, theme "button" with screen "home" and property color=red becomes
        // ThemeKey(feature, "button", "home", "color") -> "red". A null body gives an empty map,
        // and a repeated key keeps the last value.
        response.body()?.themes?.forEach { (theme, values) ->
          values.properties.forEach { (key, value) ->
            themeMap[ThemeKey(feature = feature, item = theme, type = values.screen, property = key)] = value
          }
        }

        // The response ETag becomes the result's version hash.
        val version = response.headers().get("ETag") ?: ""

        return Maybe.just<ThemeServiceResult>(ThemeServiceResult.Success(themeMap.toMap(), version))
      }
      HttpURLConnection.HTTP_NOT_MODIFIED -> {
        Maybe.empty<ThemeServiceResult>()
      }
      else -> {
        return Maybe.error(Throwable(response.errorBody().toString()))
      }
    }
  }
}
