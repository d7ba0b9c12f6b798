/*
 * PushAppComponent backed by Airship. The push manager takes off Airship only when the feature is
 * enabled, and marks itself enabled once Airship reports ready. The settings, state and token
 * objects read Airship's push manager on each call; the opt-in choice is also kept in shared
 * preferences. The tag service and tag manager are made on first use. inboxUpdates turns the rich
 * push inbox listener into a stream of unread counts.
 */
package com.pritelor.push.urbanairship

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.messages.tags.PushTagManager
import app.messages.tags.PushTagService
import com.pritelor.push.urbanairship.geo.GeoPushSettings
import com.pritelor.push.urbanairship.tags.AirshipTagService
import com.urbanairship.UAirship
import com.urbanairship.richpush.RichPushInbox
import io.reactivex.Observable
import push.PushAppComponent
import push.PushManager
import push.PushSettings
import push.PushState
import push.PushStatus
import push.PushTokenHolder
import push.config.PushConfig

/**
 * The push module's component on Urban Airship: the push service starts only where the event has
 * push set up ([GeoPushSettings.featureEnabled]); the switches, token and inbox are Airship's.
 */
open class UrbanAirshipPushComponent(private val context: Context) : PushAppComponent {

    /**
     * One GeoPushSettings serves as the feature switch, the geo switch and the push config.
     */
    private val settings = GeoPushSettings()

    /**
     * Created on first use; the tag manager is built over this same instance.
     */
    private val tagServiceInstance: PushTagService by lazy { AirshipTagService() }

    private val tagManagerInstance: PushTagManager by lazy { PushTagManager(tagServiceInstance) }

    /**
     * Written from Airship's ready callback and read through isEnabled; volatile makes the change
     * visible across threads.
     */
    @Volatile
    private var started = false

    private val pushManager = object : PushManager {
        // Reports whether Airship is ready, not the user's notification setting.
        override val isEnabled: Boolean
            get() = started

        override fun start() {
            // Calls made before Airship is ready each register a callback, and each callback only
            // sets started to true.
            if (!started && settings.featureEnabled) {
                UAirship.shared(UAirship.OnReadyCallback { started = true })
            }
        }
    }

    private val pushSettings = object : PushSettings {
        // Reads and writes Airship's user notification switch directly; nothing is stored here.
        override var isEnabled: Boolean
            get() = UAirship.shared().pushManager.userNotificationsEnabled
            set(value) {
                UAirship.shared().pushManager.userNotificationsEnabled = value
            }

        // Defaults to true when never set.
        override var isOptedIn: Boolean
            get() = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_OPTED_IN, true)
            set(value) {
                // apply() saves in the background; Airship's token registration is switched right
                // after.
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_OPTED_IN, value).apply()
                UAirship.shared().pushManager.pushTokenRegistrationEnabled = value
            }
    }

    private val pushState = object : PushState {
        // True only when Airship's switch is on and the system allows the app's notifications.
        override fun isNotifEnabled(): Boolean =
            pushSettings.isEnabled && NotificationManagerCompat.from(context).areNotificationsEnabled()

        // True only when geo push is set and the fine location permission is granted.
        override fun isLocationEnabled(): Boolean =
            settings.geoPushEnabled && ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
    }

    private val tokenHolder = object : PushTokenHolder {
        override fun getToken(): String? = UAirship.shared().pushManager.pushToken
    }

    override fun getPushManager(): PushManager = pushManager

    override fun getTagService(): PushTagService = tagServiceInstance

    override fun getTagManager(): PushTagManager = tagManagerInstance

    /**
     * Builds a new status on each call, from the current token and notification state.
     */
    override fun getPushStatus(): PushStatus =
        PushStatus(tokenHolder.getToken(), pushState.isNotifEnabled())

    override fun getPushState(): PushState = pushState

    override fun getPushSettings(): PushSettings = pushSettings

    override fun getPushConfig(): PushConfig = settings

    override fun getPushTokenHolder(): PushTokenHolder = tokenHolder

    override fun inboxUpdates(): Observable<Int> = Observable.create { emitter ->
        val inbox = UAirship.shared().inbox
        val listener = RichPushInbox.Listener { emitter.onNext(inbox.unreadCount) }
        // The listener is added before the first value is sent, so no change in between is missed.
        inbox.addListener(listener)
        // Disposing the stream removes the listener from the inbox.
        emitter.setCancellable { inbox.removeListener(listener) }
        // A subscriber gets the current unread count at once, then one count per inbox change.
        emitter.onNext(inbox.unreadCount)
    }

    companion object {
        /**
         * Shared preferences file and key for the opt-in choice.
         */
        private const val PREFS = "push"
        private const val KEY_OPTED_IN = "push_opted_in"
    }
}
