package app.recommendations.app

import app.recommendations.domain.SyncDTO

/** Defines various recommendations settings */
interface RecommendationsSettings {
    /** Returns set of recommendation types that should be synched */
    fun getRecommendationTypes(): Set<SyncDTO>

    /** Returns true when syncing recommendations is enabled */
    fun isEnabled(): Boolean

    /** Returns true when auto-sync is enabled */
    fun isAutoSync(): Boolean

    /** Returns true when remote push notifications are enabled */
    fun isNotificationsEnabled(): Boolean

    /** Returns list of IDs to be excluded from recommendations */
    fun getBlockedIds(): List<String>

    /** If true, debug information should be provided for recommendations */
    fun isDebug(): Boolean

    /** Overrides for values in recommendations responses */
    fun getOverrides(): Map<String, String>

    /** Returns the time of last sync **/
    fun getLastSyncTime(): Long

    /** Returns how long synced data is cached */
    fun getCacheDuration(): Long

    /** Returns true when the matches can be narrowed to what is on now */
    fun isOnNowFilterEnabled(): Boolean

    /** Milliseconds before its start that a session counts as on now */
    fun getOnNowStartOffset(): Long

    /** Milliseconds before its end that a session stops counting as on now */
    fun getOnNowEndOffset(): Long

    /** Returns true when matches the attendee has no access to are left out */
    fun isAccessFilterEnabled(): Boolean
}
