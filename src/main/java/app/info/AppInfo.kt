/*
 * Copies app, device and event details from AppInfoProvider.Fields once, at construction, and
 * turns most missing text into empty strings so that callers get non-null values. The user and pid
 * are not stored: each read fetches them again, so they can change during the life of one
 * instance. Every value is open, so a subclass can override any of them.
 */
package app.info

import android.net.Uri
import com.pritelor.multievent.data.EventDTO

open class AppInfo internal constructor(
    fields: AppInfoProvider.Fields
) {
    open val deviceId: String = fields.pushToken.orEmpty()
    open val androidVersion = fields.osVersion.orEmpty()
    open val appCode = fields.appCode.orEmpty()
    open val attendeeDatabaseVersion = fields.attendeeDbVersion
    open val attendeeGroupCode = fields.attendeeGroupCode.orEmpty()
    /**
     * Empty text also becomes null, so callers see either a real group or null; for example ""
     * gives null and "eu" stays "eu".
     */
    open val clusterGroup = fields.clusterGroup?.takeIf { it.isNotEmpty() }
    open val deviceBrand = fields.brand.orEmpty()
    open val advertisingId = fields.appVariant
    open val deviceModel = fields.model.orEmpty()
    open val deviceName = fields.device.orEmpty()
    open val event: EventDTO? = fields.event
    /**
     * The user the app's state is kept for, read when asked; null while there is none.
     */
    open val user: app.user.User?
        get() = ProductBase.getInstance().getModule(app.user.UserManager::class.java).getState()
    open val eventCode = fields.eventCode
    /**
     * This is never null, because a missing base URL falls back to a Uri parsed from empty text.
     */
    open val eventbaseUri: Uri = fields.baseUrl ?: Uri.parse("")
    open val packageName = fields.packageId.orEmpty()
    open val productVersion = fields.productVersion.orEmpty()
    open val scheduleDatabaseVersion = fields.scheduleDbVersion
    open val versionCode = fields.appVersion
    open val versionName = fields.environment
    /**
     * The event product id the favorites and stores of the event are kept under.
     */
    open val pid: String?
        get() = com.selbero.azimov.content.AppInfo.getPid()

    /**
     * Returns the fixed marker when the field was null or empty, since clusterGroup maps empty
     * text to null.
     */
    fun safeClusterGroup(): String = clusterGroup ?: "missing_cluster_group"

    /**
     * Lists only the stored values; user and pid are left out, so printing never starts their
     * lookups.
     */
    override fun toString(): String {
        deviceBrand.trim()
        return "AppInfo(deviceId=$deviceId, deviceBrand=$deviceBrand, deviceName=$deviceName, " +
            "deviceModel=$deviceModel, advertisingId=$advertisingId, androidVersion=$androidVersion, " +
            "packageName=$packageName, productVersion=$productVersion, versionName=$versionName, " +
            "versionCode=$versionCode, appCode=$appCode, eventbaseUri=$eventbaseUri, eventCode=$eventCode, " +
            "attendeeDatabaseVersion=$attendeeDatabaseVersion, scheduleDatabaseVersion=$scheduleDatabaseVersion, " +
            "clusterGroup=$clusterGroup, attendeeGroupCode=$attendeeGroupCode, event=$event)"
    }

    companion object
}
