/*
 * Reads every recommendations setting from the shared Settings store on each call and caches
 * nothing in the class. The two JSON-valued settings become Kotlin collections whose order follows
 * the JSON. The switches default to off, except the on-now filter, which defaults to on. The
 * times, durations and offsets default to zero.
 */
package app.recommendations.app

import app.recommendations.domain.SyncDTO
import com.selbero.azimov.Settings

/**
 * The recommendations settings of the event (CONFIG_recommendation_*), read on every call so a
 * settings sync applies at once. The types to sync are a JSON array of {"source", "type",
 * "subtype"}; the overrides a JSON object of strings.
 */
open class DefaultRecommendationsSettings : RecommendationsSettings {

    override fun getRecommendationTypes(): Set<SyncDTO> {
        val types = Settings.getJSONArray("CONFIG_recommendation_sync_types")
        // A LinkedHashSet keeps the array's order and adds an entry that SyncDTO considers equal
        // only once.
        val result = LinkedHashSet<SyncDTO>()
        for (i in 0 until types.length()) {
            // Items that are not JSON objects are skipped, and so are objects whose type is
            // missing or empty. For example, [{"type":"session","subtype":""}, 3] yields one
            // entry: source "eventbase", type "session" and a null subtype.
            val type = types.optJSONObject(i) ?: continue
            val name = type.optString("type")
            if (name.isNotEmpty()) {
                result.add(
                    SyncDTO(
                        type.optString("source", "eventbase"),
                        name,
                        type.optString("subtype").takeIf { it.isNotEmpty() }
                    )
                )
            }
        }
        return result
    }

    override fun isEnabled(): Boolean = Settings.getBoolean("CONFIG_recommendation_enabled", false)

    override fun isAutoSync(): Boolean = Settings.getBoolean("CONFIG_recommendation_auto_sync", false)

    override fun isNotificationsEnabled(): Boolean =
        Settings.getBoolean("CONFIG_recommendation_notifications_enabled", false)

    /**
     * Empty strings are filtered out, so a blank entry in the blocked ids is never returned.
     */
    override fun getBlockedIds(): List<String> =
        Settings.getStringArray("CONFIG_recommendation_blocked_ids", arrayOf<String>()).filter { it.isNotEmpty() }

    override fun isDebug(): Boolean = Settings.getBoolean("CONFIG_recommendation_debug", false)

    override fun getOverrides(): Map<String, String> {
        val overrides = Settings.getJSONObject("CONFIG_recommendation_overrides")
        val result = LinkedHashMap<String, String>()
        // Each value is read with optString, so a number or boolean in the object comes back as
        // its string form.
        for (key in overrides.keys()) {
            result[key] = overrides.optString(key)
        }
        return result
    }

    override fun getLastSyncTime(): Long = Settings.getLong("CONFIG_recommendation_last_sync_time", 0)

    override fun getCacheDuration(): Long = Settings.getLong("CONFIG_recommendation_cache_duration", 0)

    override fun isOnNowFilterEnabled(): Boolean = Settings.getBoolean("CONFIG_recommendation_on_now_filter_enabled", true)

    override fun getOnNowStartOffset(): Long = Settings.getLong("CONFIG_recommendation_on_now_start_offset", 0)

    override fun getOnNowEndOffset(): Long = Settings.getLong("CONFIG_recommendation_on_now_end_offset", 0)

    override fun isAccessFilterEnabled(): Boolean = Settings.getBoolean("CONFIG_recommendation_access_filter_enabled", false)
}
