/*
 * Forwards the app's analytics calls (identify, alias, group, track, screen) to a Segment
 * Analytics client. That client exists only between enable() and disable(), and every call is a
 * no-op while it is null. Each call passes through call(), which first rewrites the client's
 * context for the current anonymity setting, then runs the action, then flushes when privacy
 * consent and the instant-sync flag both allow it. Building the client also sends install or
 * update events by comparing the current build with the one stored through Helper's preferences.
 */
package app.analytics.segment

import android.content.Context
import analytics.AnalyticsComponent
import analytics2.AnalyticsConfig
import analytics2.AnalyticsEvent as Event
import analytics2.AnalyticsGroup as Group
import analytics2.AnalyticsService
import analytics2.Screen
import app.info.AppInfo
import app.info.AppInfoProvider
import app.info.FeatureFlags
import app.user.TokenSession
import app.user.User
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import com.selbero.azimov.callbacks.KeyValueStore
import com.selbero.azimov.content.PrefsGlobal
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.PrivacyConsent

/**
 * The internal constructor takes the builder and Helper directly. The secondary constructor below
 * supplies a builder keyed with the config's API key and a default Helper.
 */
class SegmentAnalyticsService internal constructor(
    private val builder: SegmentBuilder,
    private val appInfoProvider: AppInfoProvider,
    private val component: AnalyticsComponent,
    private val helper: Helper
) :
    AnalyticsService {

    /**
     * Set by enable() only when the builder returns a client, and set back to null by disable().
     */
    private var analytics: Analytics? = null
    /**
     * Holds the cluster group and the user id joined by ":::", so cluster group "eu" and user "42"
     * give "eu:::42". It is null when tracking is anonymous or there is no user or app info.
     */
    private var userId: String? = null

    constructor(
        context: Context,
        initialConfig: SegmentConfig,
        appInfoProvider: AppInfoProvider,
        component: AnalyticsComponent
    ) : this(
        SegmentBuilder.create(context).setApiKey(initialConfig.apiKey),
        appInfoProvider,
        component,
        Helper()
    )

    private fun buildAnalytics() {
        // build() returns null for an empty API key, which leaves every later call skipped. The
        // new client is sanitized before the lifecycle events, so those events already carry the
        // anonymity settings.
        analytics = builder.build()
            ?.also {
                sanitizeAnalytics(it)
                trackApplicationLifecycleEvents(it)
            }
    }

    private fun shouldInstantSync() = helper.isPrivacyAllowed && helper.isFeatureEnabled

    /**
     * Sanitizing runs before every action because component.config is read fresh each time and may
     * have changed since the last call. canFlush = false lets disable() shut down without a flush.
     */
    private fun call(canFlush: Boolean = true, analyticsConsumer: (Analytics) -> Unit) {
        analytics?.run {
            sanitizeAnalytics(this)
            analyticsConsumer.invoke(this)
            if (canFlush) {
                if (shouldInstantSync()) {
                    flush()
                }
            }
        }
    }

    override fun enable() {
        buildAnalytics()
    }

    override fun disable() {
        call(canFlush = false) { it.shutdown() }
        // Clearing the reference makes all later calls no-ops until enable() builds a new client.
        analytics = null
    }

    override fun reset() {
        // The stored id is cleared before the client's own reset, so later calls start without an
        // identity.
        setUserId(null, null)
        call { it.reset() }
    }

    override fun identify(user: User?) {
        call {
            val analyticsConfig = component.config
            val appInfo = appInfoProvider.getAppInfo()
            // check to see if user id's are turned off
            val shouldTrackUserId = !analyticsConfig.isAnonymous
            // When anonymous, trackedUser is null, so userId stays null and no identify or
            // external-id traits are added. identify then sends only the appInfo traits with a
            // null user id.
            val trackedUser = if (shouldTrackUserId) user else null
            setUserId(trackedUser, appInfo)
            val traits = Traits()
            addIdentifyTraits(traits, trackedUser)
            addExternalIdTraits(traits, trackedUser)
            addAppInfoTraits(traits, appInfo, analyticsConfig)
            it.identify(this.userId, traits, null)
        }
    }

    override fun alias(user: User) {
        call {
            val analyticsConfig = component.config
            val appInfo = appInfoProvider.getAppInfo()
            // check to see if user id's are turned off
            val shouldTrackUserId = !analyticsConfig.isAnonymous
            val trackedUser = if (shouldTrackUserId) user else null
            setUserId(trackedUser, appInfo)
            // An alias is sent only when an id could be derived, so anonymous mode or missing app
            // info skips it.
            userId?.let { uid ->
                it.alias(uid)
            }
        }
    }

    override fun group(group: Group?) {
        group?.run {
            call {
                val myGroup = this
                val traits = Traits()
                traits.putAll(myGroup.getProperties())
                it.group(myGroup.getId(), traits, null)
            }
        }
    }

    override fun track(event: Event) {
        call {
            val analyticsConfig = component.config
            val appInfo = appInfoProvider.getAppInfo()
            val traits = Traits()
            addAppInfoTraits(traits, appInfo, analyticsConfig)
            val properties = Properties()
            // App info goes in first, so an event property that is also named "appInfo" replaces
            // it.
            properties.putAll(traits)
            properties.putAll(event.properties)
            it.track(event.name, properties)
        }
    }

    override fun screen(screen: Screen) {
        call {
            val properties = Properties()
            properties.put("title", screen.title)
            properties.put("path", screen.path)
            properties.put("traits", screen.traits)
            it.screen(screen.type, screen.category, properties, null)
        }
    }

    @Synchronized
    private fun setUserId(user: User?, appInfo: AppInfo?) {
        // A non-null id needs both the user and the app info. If either is missing, userId becomes
        // null.
        userId = if (user != null && appInfo != null) {
            appInfo.safeClusterGroup() + ":::" + user.id
        } else {
            null
        }
    }

    private fun addAppInfoTraits(traits: Traits, appInfo: AppInfo, config: AnalyticsConfig) {

        // A disabled config wins over anonymity, so a config that is both disabled and anonymous
        // reports "off".
        val privacySetting = if (!config.isEnabled) {
            "off"
        } else if (config.isAnonymous) {
            "anonymous"
        } else {
            "full"
        }

        val appInfoTraits = Traits()
        appInfoTraits.putValue("appCode", appInfo.appCode)
        appInfoTraits.putValue("eventCode", appInfo.eventCode)
        appInfoTraits.putValue("scheduleDbVersion", appInfo.scheduleDatabaseVersion)
        appInfoTraits.putValue("attendeeDbVersion", appInfo.attendeeDatabaseVersion)
        appInfoTraits.putValue("eventbaseHostProtocol", appInfo.eventbaseUri.scheme)
        appInfoTraits.putValue("eventbaseHost", appInfo.eventbaseUri.host)
        appInfoTraits.putValue("privacySetting", privacySetting)
        traits.putValue("appInfo", appInfoTraits)
    }

    private fun addExternalIdTraits(traits: Traits, user: User?) {
        // external ids
        user?.let { eUser ->
            val externalIdTraits = Traits().also { trt ->
                eUser.accounts.forEach {
                    // TokenSession accounts are left out. Every other account adds providerKey ->
                    // userId, and a repeated provider key keeps the last account's value.
                    if (it is TokenSession) return@forEach
                    trt.putValue(it.providerKey, it.userId)
                }
            }
            traits.putValue("externalIds", externalIdTraits)
        }
    }

    private fun addIdentifyTraits(traits: Traits, user: User?) {
        // attendee id's
        user?.let {
            traits.putValue("rawEbId", it.id)
            it.profile?.let { profile ->
                traits.putValue("firstName", profile.firstName)
                traits.putValue("lastName", profile.lastName)
                traits.putValue("email", profile.email)
            }
        }
    }

    private fun sanitizeAnalytics(analytics: Analytics) {
        val config = component.config
        val anonymous = config.isAnonymous
        val analyticsContext = analytics.analyticsContext

        // handle IP and ad id collection
        val device = analyticsContext.device()
        // Anonymous mode masks the IP, blanks the context userId, and removes both device
        // identifiers. Otherwise the app's device id fills advertisingId and id.
        if (anonymous) {
            analyticsContext.put("ip", "anonymous")
            analyticsContext.put("userId", "")
            device.put("adTrackingEnabled", false)
            device.remove("advertisingId")
            device.remove("id")
        } else {
            val appInfo = appInfoProvider.getAppInfo()
            val deviceId = appInfo.deviceId
            device.put("advertisingId", deviceId)
            // Ad tracking is reported as enabled only when the device id has text.
            device.put("adTrackingEnabled", AppUtils.hasText(deviceId))
            device.put("id", appInfo.deviceId)
        }
        analyticsContext.put("userTracking", !anonymous)

    }

    private fun trackApplicationLifecycleEvents(analytics: Analytics) {
        val appInfo = appInfoProvider.getAppInfo()
        val version = appInfo.versionName
        val build = appInfo.versionCode
        val prefs = helper.prefs
        val previousVersion = prefs.getString(VERSION_KEY, null)
        // A stored build of -1 (the default) means nothing was recorded, so the run counts as an
        // install. For example, stored 10 and current 11 send "Application Updated" with
        // previous_build 10. An equal build sends nothing.
        val previousBuild = prefs.getInt(BUILD_KEY, -1)

        // Installed or Updated?
        if (previousBuild == -1) {
            // Installed.
            analytics.track(
                "Application Installed", Properties()
                    .putValue("version", version as Any?)
                    .putValue("build", build as Any?)
            )
        } else if (build != previousBuild) {
            // Updated.
            analytics.track(
                "Application Updated", Properties()
                    .putValue("version", version as Any?)
                    .putValue("build", build as Any?)
                    .putValue("previous_version", previousVersion as Any?)
                    .putValue("previous_build", previousBuild as Any?)
            )
        }
        // The current values are always stored, so install fires only once per preference store.
        // This check repeats each time enable() rebuilds the client.
        prefs.putString(VERSION_KEY, version)
        prefs.putInt(BUILD_KEY, build)
    }

    /**
     * Supplies the stored preferences and the flags that decide instant syncing.
     */
    open class Helper {
        open val prefs: KeyValueStore
            get() = PrefsGlobal.getInstance()

        /**
         * Each getter reads its global source on every access, so a change in consent or flags
         * applies from the next call.
         */
        open val isPrivacyAllowed: Boolean
            get() = PrivacyConsent.isAllowed()

        open val isFeatureEnabled: Boolean
            get() = FeatureFlags.getInstance().isInstantSyncEnabled
    }

    companion object {

        /**
         * These keys hold the last version name and version code seen by
         * trackApplicationLifecycleEvents.
         */
        private const val VERSION_KEY = "com.pritelor.analytics2.data.segment.version"
        private const val BUILD_KEY = "com.pritelor.analytics2.data.segment.build"

    }
}
