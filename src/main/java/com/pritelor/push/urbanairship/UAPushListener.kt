package com.pritelor.push.urbanairship

import android.content.Context
import android.net.Uri
import com.urbanairship.push.PushListener
import com.urbanairship.push.PushMessage
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.services.CalendarSyncService
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.Logger
import com.selbero.azimov.events.MessagesUpdatedEvent
import app.core.model.Product
import analytics.AnalyticsComponent
import push.analytics.RichPushArrivedEvent

/**
 * Holds the context given at creation and uses it for every sync it starts.
 */
class UAPushListener(private val context: Context) : PushListener {

    companion object {
        private const val TAG = "UAPushListener"
    }

    /**
     * Called when Airship receives a push.
     *
     * @param message The received [PushMessage].
     * @param notificationPosted `true` if a notification was posted for this push,
     * otherwise `false`.
     */
    override fun onPushReceived(message: PushMessage, notificationPosted: Boolean) {
        Logger.debug(TAG, "onPushReceived: ${message.alert} - ${message.title}")
        onAnyPushReceived(context, message)
    }

    /**
     * Tracks rich push arrivals and either syncs messages or notifies listeners.
     *
     * @param context The context used for the sync.
     * @param message The UA push message.
     */
    private fun onAnyPushReceived(context: Context, message: PushMessage) {
        // Arrival is tracked only for pushes that carry a rich message id.
        val richPushMessageId = message.richPushMessageId
        if (richPushMessageId != null) {
            val current = Product.getInstance()
            val appComponent = current.getModule(AnalyticsComponent::class.java)
            appComponent.analyticsTrackUseCase.track(RichPushArrivedEvent(richPushMessageId)) { track -> track }
        }

        // A push whose "deeplink" points to "/messages" starts a sync and returns early, so no
        // update event is posted for it.
        val deepLink = message.pushBundle.getString("deeplink")
        if (AppUtils.hasText(deepLink)) {
            val nav = Nav(Uri.parse(deepLink))
            if ("/messages" == nav.path) {
                // Start the sync.
                CalendarSyncService.getInstance().startSync(context)
                return
            }
        }

        // Notify listeners of the messages update so it can refresh.
        EventBus.post(MessagesUpdatedEvent())
    }
}
