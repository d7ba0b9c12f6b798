/*
 * Formats the current AppInfo, together with live push, beacon, user and favorite-sync state, into
 * a multi-section plain-text report. The values are read at call time from the Product singleton
 * modules and Prefs, so each call reflects the state at that moment.
 */
package app.info

import app.core.model.Product
import app.beacon.BeaconComponent
import app.user.UserManager
import push.PushAppComponent
import com.selbero.azimov.content.Prefs
import com.selbero.azimov.util.UnsyncedSessions

/**
 * Builds the report from the receiver's stored fields plus freshly queried module state; missing
 * user data prints as the text null rather than being omitted.
 */
fun AppInfo.toFeedbackString(): String {
    val product = Product.getInstance()
    val prefs = Prefs.getInstance()

    val userManager = product.getModule(UserManager::class.java)
    val beacon = product.getModule(BeaconComponent::class.java)

    // The push status is read here on every call, so the token shown is the module's current title
    // and not the token cached in AppInfoProvider.
    val push = Product.getInstance().getModule(PushAppComponent::class.java).getPushStatus()
    val user = userManager.getState()

    val pushToken = push.title
    val notificationEnabled = push.isEnabled()

    val locationEnabled = beacon.beaconDelegateManager.isEnabled()
    // With no sync recorded the null default is interpolated, so the report shows null.
    val lastFavoriteSync = prefs.getString("PREF_FAVORITES_SYNC_LAST_TIMESTAMP", null)

    // trimMargin strips everything up to each leading pipe, so the five empty margin lines leave
    // blank space above the separator line.
    return """
        |
        |
        |
        |
        |
        |——————————————————
        |*Device Info*:
        |Brand: $deviceBrand
        |Device: $deviceName
        |Model: $deviceModel
        |OS Version: ${androidVersion}
        |
        |*App Info*:
        |Package ID: $packageName
        |Product version: $productVersion
        |Application version: $versionCode
        |App code: $appCode
        |Push Device Token: ${pushToken ?: "Not set"}
        |
        |*Event Info*:
        |Environment: ${safeClusterGroup()}
        |Event code: $eventCode
        |Schedule DB version: $scheduleDatabaseVersion
        |Attendee DB version: $attendeeDatabaseVersion
        |
        |*User Info*:
        |User ID: ${user?.id}
        |User roles: ${user?.roles?.joinToString { it.name }}
        |Last favorite synced: $lastFavoriteSync
        |Unsynced Sessions: ${UnsyncedSessions.count()}
        |Unsynced External Sessions: ${UnsyncedSessions.externalCount()}
        |Location alert enabled: $locationEnabled
        |Notification enabled: $notificationEnabled
    """.trimMargin()
}
