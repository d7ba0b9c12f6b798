/*
 * Fetches the event list for an app code from the cluster guides endpoint and maps it to
 * EventDTOs. fetchEvents builds the URL with buildUrl, runs the OkHttp call with execute and
 * parses the body through a Moshi-built ClusterGuideJsonAdapter. It then clears CacheManager and
 * stores the meta cluster_group on appInfoProvider before returning featured events followed by
 * regular ones. The same appInfoProvider is handed to the default client's interceptor and written
 * to by fetchEvents.
 */
package com.pritelor.multievent.data

import com.pritelor.core.http.UrlSanitizer
import app.network.auth.OkHttpFactory
import com.pritelor.core.http.json.ExtraAdapter
import com.pritelor.core.http.json.ZoneIdJsonAdapter
import com.pritelor.core.http.json.ZonedDateTimeJsonAdapter
import app.info.AppInfoProvider
import com.squareup.moshi.Moshi
import com.selbero.azimov.api.EbApiEndpoint
import com.selbero.azimov.content.CacheManager
import com.selbero.azimov.util.Logger
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import java.util.Locale

open class ClusterApi @JvmOverloads constructor(
    private val appInfoProvider: AppInfoProvider,
    private val baseUrl: String = EbApiEndpoint.getBaseUrl(),
    private val okHttpClient: OkHttpClient =
        OkHttpFactory.ClientBuilder()
            .pinCertificates()
            .withAppInfoInterceptor(appInfoProvider)
            .build()
) : EventSource {

    companion object {
        private const val TAG = "DefaultEventApi"
    }

    /**
     * The date, zone and extra adapters added here are the ones the nested list and map adapters
     * in ClusterGuideJsonAdapter look up.
     */
    private val moshi : Moshi = Moshi.Builder()
        .add(ZonedDateTimeJsonAdapter())
        .add(ZoneIdJsonAdapter())
        .add(ExtraAdapter())
        .build()

    /**
     * nullSafe turns a literal JSON null body into null, which fetchEvents then rejects with
     * IllegalStateException.
     */
    private val clusterGuideAdapter = ClusterGuideJsonAdapter(moshi).nullSafe()

    override suspend fun fetchEvents(appCode: String): List<EventDTO> {
        val request = Request.Builder()
            .url(buildUrl(appCode))
            .build()

        // execute blocks the current thread until the response arrives, and use closes the
        // response even when the block throws.
        return okHttpClient.newCall(request)
            .execute().use { response ->

                Logger.d(TAG, "Called ${UrlSanitizer.sanitize(response.request().url())}")
                val responseBody = response.body()?.string()


                // A non-2xx status or a null or empty body throws with the HTTP reason phrase, so
                // a 500 that has a body still throws before any parsing.
                if(!response.isSuccessful || responseBody.isNullOrEmpty()) {
                    throw Throwable(response.message())
                }

                // On JSONException the guide becomes empty, so the call returns an empty list but
                // still clears the cache and sets the cluster group to null.
                val clusterGuide = try {
                    clusterGuideAdapter.fromJson(responseBody)
                } catch (jse: JSONException) {
                    Logger.e(TAG, "An error occurred parsing the cluster call. Best to check the response.")
                    ClusterGuide(emptyList(), emptyList(), emptyMap())
                } ?: throw IllegalStateException("No valid cluster call was returned")

                CacheManager.getInstance().clear()
                // A missing cluster_group key stores null; a numeric value such as 3 comes from
                // Moshi as a Double and is stored as 3.0.
                appInfoProvider.setClusterGroup(clusterGuide.meta["cluster_group"]?.toString())
                // Featured events come first with isFeatured true and regular ones follow with
                // false, so an id present in both lists appears twice.
                clusterGuide.let { cluster ->
                    cluster.featured.map { event ->
                        event.asEventDTO(true)
                    } + cluster.events.map { event -> event.asEventDTO() }
                }
            }
    }

    private fun buildUrl(appCode: String) : HttpUrl {
        // The match is on the full locale string, so zh_SG gives zh and en_US gives en.
        val locale = Locale.getDefault()
        // Chinese locales use the server's script-based language codes
        val lang =
            when(locale.toString()) {
                "zh_CN" -> "zhhans"
                "zh_HK", "zh_TW" -> "zhhant"
                else -> locale.language
            }
        return HttpUrl.get(baseUrl).newBuilder()
            .addPathSegments("v1/admin/info/cluster/guides/")
            .addQueryParameter("lang", lang)
            .addQueryParameter("cid", appCode)
            .addQueryParameter("legacy", "0")
            .addQueryParameter("method", "pid_featured_category_json")
            .build()
    }

    /**
     * Integer flags map to true for any value other than 0. The auth and extra fields are null
     * when there is no extra, and accessDate always starts null.
     */
    private fun ClusterEvent.asEventDTO(featured: Boolean = false) =
        EventDTO(
            id = id,
            title = title,
            startDateTime = startDateTz,
            endDateTime = endDateTz,
            timeZone = tz,
            city = city,
            country = country,
            latitude = gpsLat,
            longitude = gpsLng,
            image = imageUrl,
            thumbImage = thumbImage,
            backgroundImage = backgroundImageUrl,
            description = description,
            website = website,
            venue = venue,
            isActive = active != 0,
            originalId = originalId,
            originalCode = originalCode,
            registrationLink = registrationUrl,
            passwordResetPageUrl = passwordResetPageUrl,
            authUrl = extra?.authUrl,
            authToken = extra?.authToken,
            isLoginRequired = loginRequired != 0,
            extra = extra?.extra,
            isMagicLinkEnabled = magicLinkEnabled != 0,
            accessDate = null,
            isFeatured = featured
        )
}
