/*
 * Extension helpers on AnalyticsService that turn a user and app info into trait maps for
 * analytics; a null user yields empty maps.
 */
package analytics2

import app.info.AppInfo
import app.user.UserSession
import app.user.TokenSession
import app.user.User

fun AnalyticsService.getExternalIdTraits(user: User?): Map<String, Any> {
    if (user == null) {
        return emptyMap()
    }
    return user.accounts
        .filter {
            // Token sessions are left out; if two sessions share a provider key, associateBy keeps
            // the last one.
            it !is TokenSession
        }
        .associateBy(UserSession::getProviderKey, UserSession::getUserId)
}

fun AnalyticsService.getIdentifyTraits(user: User?): Map<String, Any> {
    if (user == null) {
        return emptyMap()
    }

    return mutableMapOf<String, Any>().also {
        it["rawEbId"] = user.id
        // Without a profile no name or email keys are added; with a profile, missing fields become
        // "".
        user.profile?.let { profile ->
            it["firstName"] = profile.firstName ?: ""
            it["lastName"] = profile.lastName ?: ""
            it["email"] = profile.email ?: ""
        }
    }
}

fun AnalyticsService.getAppInfoTraits(appInfo: AppInfo, config: AnalyticsConfig): Map<String, Any> {
    return mutableMapOf<String, Any>().also {

        // check if anonymous enabled
        val privacySetting = if (config.isEnabled) {
            if (config.isAnonymous) {
                "anonymous"
            } else if (!config.isAnonymous) {
                "full"
            } else {
                "off"
            }
        } else {
            "off"
        }

        it["appCode"] = appInfo.appCode
        it["eventCode"] = appInfo.eventCode ?: ""
        it["scheduleDbVersion"] = appInfo.scheduleDatabaseVersion
        it["attendeeDbVersion"] = appInfo.attendeeDatabaseVersion ?: ""
        it["eventbaseHostProtocol"] = appInfo.eventbaseUri.scheme ?: ""
        it["eventbaseHost"] = appInfo.eventbaseUri.host ?: ""
        it["privacySetting"] = privacySetting
    }
}
