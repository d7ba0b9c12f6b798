/*
 * Sends app analytics to Firebase through a FirebaseAnalyticsWrapper, turning nested property maps
 * into flat string pairs with sanitized, length-capped keys. enable() must run first: it builds
 * the wrapper only when the settings allow it, and it records an install or update event by
 * comparing the stored build with the current one. Until then, or when the settings are off, every
 * sending method finds no instance and does nothing. identify, group, track and screen all go
 * through setUserProperties or sendEvent, which share flattenProperties, setKeyValue, sanitizeKey
 * and safeMaxLength, while userId is cached between identify and reset.
 */
package analytics.firebase

import android.os.Bundle
import analytics.AnalyticsComponent
import analytics2.AnalyticsEvent
import analytics2.AnalyticsGroup
import analytics2.AnalyticsService
import analytics2.Screen
import analytics2.getAppInfoTraits
import analytics2.getExternalIdTraits
import analytics2.getIdentifyTraits
import app.info.AppInfoProvider
import app.user.User
import com.selbero.azimov.util.Logger

/**
 * Analytics service that sends events and user properties to Firebase Analytics
 *
 *  - 25 max event parameters, further ones are dropped
 *  - event names and event parameter keys are cut to 40 characters
 *  - user property keys are cut to 24 characters, their values to 36
 */
open class FirebaseAnalyticsService constructor(
    private val provider: () -> FirebaseAnalyticsWrapper,
    private val initialConfig: FirebaseSettings,
    private val appInfoProvider: AppInfoProvider,
    private val analyticsComponent: AnalyticsComponent,
) : AnalyticsService {

    companion object {
        // max length of event names and event parameter keys
        private const val maxEventNameLength = 40

        // max key limit for user and group property
        private const val maxKeyLength = 24

        // max user property value
        private const val maxValueLength = 36

        /**
         * Prefs keys holding the version name and build seen at the last enable(), read by
         * trackApplicationLifecycleEvents to tell install, update and plain restart apart.
         */
        private const val PREFS_INSTALL_VERSION = "com.pritelor.analytics2.data.firebase.version"
        private const val PREFS_INSTALL_BUILD = "com.pritelor.analytics2.data.firebase.build"

        private const val EVENT_APPLICATION_INSTALLED = "Application Installed"
        private const val EVENT_APPLICATION_UPDATED = "Application Updated"
        private const val EVENT_SCREEN = "screen.v1"
    }

    /**
     * Null until the first identify or reset; setUserId only ever stores a composite id or an
     * empty string.
     */
    private var userId: String? = null

    /**
     * [FirebaseAnalyticsWrapper] created on enable
     *
     * stays null while firebase analytics is disabled in the settings
     */
    private var analyticsInstance: FirebaseAnalyticsWrapper? = null

    // events that are never sent
    private val blackListedEvents: Set<String> = setOf("favorite_toggle.v1")

    /**
     * Reads the field under the instance lock; every sending path fetches the wrapper through here
     * and skips its work when the result is null.
     */
    @Synchronized
    fun getAnalyticsInstance(): FirebaseAnalyticsWrapper? {
        return analyticsInstance
    }

    /**
     * Invokes provider again on every call, so a second enable() replaces the wrapper; with
     * settings off the field is cleared, which silences every later send.
     */
    override fun enable() {
        analyticsInstance = if (initialConfig.isEnabled) {
            provider.invoke()
        } else {
            null
        }

        analyticsInstance?.run {
            setAnalyticsEnabled(true)
            trackApplicationLifecycleEvents()
        }
    }

    /**
     * Keeps the wrapper and only switches Firebase collection off, so getAnalyticsInstance() still
     * returns it and later calls keep reaching it.
     */
    override fun disable() {
        getAnalyticsInstance()?.setAnalyticsEnabled(false)
    }

    /**
     * Only sets the cached userId to an empty string; nothing reaches Firebase until the next
     * identify().
     */
    override fun reset() {
        setUserId(null)
    }

    private fun trackApplicationLifecycleEvents() {
        val info = appInfoProvider.getAppInfo()
        val version = info.versionName
        val build = info.versionCode
        val prevVersion = initialConfig.prefs.getString(PREFS_INSTALL_VERSION, null)
        val prevBuild = initialConfig.prefs.getInt(PREFS_INSTALL_BUILD, -1)

        // A missing stored build reads as -1. Stored -1 gives the install event, a stored 41 with
        // current build 42 gives the update event with previous_version and previous_build, and a
        // stored 42 gives no event.
        val event = when (prevBuild) {
            // new install !
            -1 -> EVENT_APPLICATION_INSTALLED
            build -> null
            else -> EVENT_APPLICATION_UPDATED
        }

        if (event != null) {
            sendEvent(
                name = event,
                properties = mutableMapOf<String, Any?>("version" to version, "build" to build)
                    .also {
                        if (event == EVENT_APPLICATION_UPDATED) {
                            it["previous_version"] = prevVersion
                            it["previous_build"] = prevBuild
                        }
                    },
            )
        }

        // and commit the prefs !
        initialConfig.prefs.apply {
            putString(PREFS_INSTALL_VERSION, version)
            putInt(PREFS_INSTALL_BUILD, build)
        }
    }

    private fun setUserId(user: User?) {
        val appInfo = appInfoProvider.getAppInfo()
        // Builds "<clusterGroup>:::<user id>", e.g. clusterGroup "eu" and id "7" give "eu:::7"; a
        // null user gives "", not null.
        userId = if (user != null) {
            "${appInfo.clusterGroup}:::${user.id}"
        } else {
            ""
        }
    }

    /**
     * In an anonymous config the user is treated as null, so the id becomes empty, the personal
     * properties are blanked, and the identify and external-id traits come back as empty maps.
     */
    override fun identify(user: User?) {
        val analytics = getAnalyticsInstance() ?: return
        val config = analyticsComponent.config

        // check if anonymous enabled
        val consumerAllowed = if (config.isAnonymous) {
            null
        } else {
            user
        }

        // set user id
        setUserId(consumerAllowed)
        analytics.setUserId(userId)

        // clear the personal user properties when there is no user id
        if (userId.isNullOrEmpty()) {
            analytics.setUserProperty("rawEbId", "")
            analytics.setUserProperty("firstName", "")
            analytics.setUserProperty("lastName", "")
            analytics.setUserProperty("email", "")
        }

        // set remaining traits
        mutableMapOf<String, Any?>().also {
            it.putAll(getIdentifyTraits(consumerAllowed))
            it["externalIds"] = getExternalIdTraits(consumerAllowed)
            it["appInfo"] = getAppInfoTraits(appInfoProvider.getAppInfo(), config)
            setUserProperties(analytics, it)
        }
    }

    override fun group(group: AnalyticsGroup?) {
        // A null group is ignored; group_id itself is passed on without sanitizing or truncation,
        // unlike the flattened group properties.
        if (group != null) {
            val analytics = getAnalyticsInstance() ?: return
            analytics.setUserProperty("group_id", group.getId())
            setUserProperties(analytics, group.getProperties())
        }
    }

    override fun track(event: AnalyticsEvent) {
        sendEvent(
            name = event.name,
            properties = mutableMapOf<String, Any?>().also {
                it.putAll(event.properties)
                it["appInfo"] = getAppInfoTraits(
                    appInfo = appInfoProvider.getAppInfo(),
                    config = analyticsComponent.config,
                )
            }
        )
    }

    override fun alias(user: User) {
        // nothing for firebase
    }

    override fun screen(screen: Screen) {
        // The current screen is only set while the activity is still referenced and a wrapper
        // exists; the screen event below is sent either way.
        screen.activityRef.get()?.run {
            getAnalyticsInstance()?.setCurrentScreen(
                this,
                screenName = safeMaxLength(screen.title ?: "", maxValueLength),
                screenClass = safeMaxLength(screen.type, maxValueLength),
            )
        }

        // Null entries such as a missing title are dropped later by setKeyValue, and the traits
        // map is flattened into "traits_<key>" parameters.
        val properties = mutableMapOf<String, Any?>(
            "type" to screen.type,
            "title" to screen.title,
            "path" to screen.path,
            "category" to screen.category,
            "traits" to screen.traits,
        )

        // report the screen view as an event
        sendEvent(
            name = EVENT_SCREEN,
            properties = properties
        )

        // details screens also send an event named after their type
        if ("details" == screen.category) {
            // Reuses the same map; adding typeAndTitle here does not affect the screen event,
            // whose Bundle was already built inside sendEvent.
            sendAdditionalDetailTrackingEvent(screen, properties)
        }
    }

    private fun sendAdditionalDetailTrackingEvent(screen: Screen, properties: MutableMap<String, Any?>) {
        val type = screen.type
        // A path ending in "/index" yields "entity details.v1", sent as "entity_details_v1";
        // otherwise type "session" yields "session.v1", sent as "session_v1".
        val eventName = if (screen.path.endsWith("/index")) "entity details" else type

        // type and title in one property
        properties["typeAndTitle"] = "${properties["type"]}: ${properties["title"]}"

        sendEvent(
            // versioned event name
            "$eventName.v1",
            properties
        )
    }

    private fun setUserProperties(analytics: FirebaseAnalyticsWrapper, properties: Map<String, Any?>) {
        flattenProperties(properties.asSequence(), maxKeyLength, maxValueLength).forEach {
            analytics.setUserProperty(it.key, it.value)
        }
    }

    private fun sendEvent(name: String, properties: Map<String, Any?>) {
        // blacklisted events are never sent
        if (name in blackListedEvents) {
            return
        }

        getAnalyticsInstance()?.run {
            logEvent(
                // sanitized event name, cut to the max length
                safeMaxLength(sanitizeKey(name), maxEventNameLength),

                // setup parameter list
                Bundle().also { bundle ->
                    flattenProperties(properties.asSequence(), maxEventNameLength, 100).forEach {
                        if (bundle.size() < 25) {
                            bundle.putString(it.key, it.value)
                        } else {
                            Logger.e("FirebaseAnalyticsService", "Too many event properties, dropping: ${it.key} = ${it.value}")
                        }
                    }
                }
            )
        }
    }

    /**
     * Nested maps recurse and their flattened keys get the parent key prefixed with "_", e.g.
     * {"appInfo": {"appCode": "a"}} gives "appInfo_appCode" = "a"; other values become their
     * toString().
     */
    private fun flattenProperties(
        properties: Sequence<Map.Entry<String, Any?>>,
        keyMaxLength: Int,
        maxValueLength: Int,
    ): Sequence<Map.Entry<String, String>> {
        return mutableMapOf<String, String>().also { map ->
            properties.forEach {
                val path = it.key
                val value = it.value

                if (value is Map<*, *>) {
                    @Suppress("UNCHECKED_CAST")
                    val nested = value as Map<String, Any?>

                    flattenProperties(nested.asSequence(), keyMaxLength, maxValueLength).forEach {
                        // The inner key is already sanitized and cut; the combined key is
                        // sanitized and cut again in setKeyValue.
                        setKeyValue(map, "${path}_${it.key}", it.value, keyMaxLength, maxValueLength)
                    }
                } else {
                    setKeyValue(map, path, value, keyMaxLength, maxValueLength)
                }
            }
        }.asSequence()
    }

    private fun setKeyValue(
        map: MutableMap<String, String>,
        key: String?,
        value: Any?,
        keyMaxLength: Int,
        valueMaxLength: Int,
    ) {
        // ignore null or empty keys
        if (key.isNullOrEmpty() || value == null) {
            return
        }

        // write the key and value safely
        map[safeMaxLength(sanitizeKey(key), keyMaxLength)] =
            safeMaxLength(value.toString(), valueMaxLength)
    }

    private fun sanitizeKey(key: String): String {
        // Every character outside A-Z, a-z, 0-9 and "_" becomes "_", and a leading non-letter gets
        // an "x" prefix, e.g. "1st" gives "x1st" and "_id" gives "x_id".
        return key.replace(regex = Regex("[^A-Za-z0-9_]"), "_").let {
            if (!it[0].isLetter()) {
                "x$it"
            } else {
                it
            }
        }
    }

    private fun safeMaxLength(value: String, maxLength: Int): String {
        // On truncation the full original value is written to the error log.
        return if (value.length > maxLength) {
            val truncated = value.substring(0, maxLength)
            Logger.e(
                "FirebaseAnalyticsService",
                "value to long: $value truncated to $truncated"
            )
            truncated
        } else {
            value
        }
    }
}
