/*
 * Configures the Airship push SDK through the Autopilot lifecycle. createAirshipConfigOptions runs
 * first: it creates the push and notification listeners and builds the config from string
 * resources. If the builder rejects those values, it falls back to a development configuration.
 * onAirshipReady then turns off data collection when the terms of service are not agreed, and
 * registers the listeners stored earlier. It also replaces the default message center and deep
 * link actions with the two nested actions. Both actions start activities from the application
 * context, so they add FLAG_ACTIVITY_NEW_TASK.
 */
package com.pritelor.push.urbanairship

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.Log
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.Autopilot
import com.urbanairship.UAirship
import com.urbanairship.actions.ActionArguments
import com.urbanairship.actions.ActionResult
import com.urbanairship.actions.DeepLinkAction
import com.urbanairship.actions.OpenRichPushInboxAction
import com.urbanairship.push.NotificationListener
import com.urbanairship.push.PushListener
import com.urbanairship.push.PushMessage
import com.urbanairship.util.UriUtils
import com.selbero.azimov.Controller
import com.selbero.azimov.DrawableRes
import com.selbero.azimov.Loader
import com.selbero.azimov.StringResourceIds
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.services.CalendarSyncService
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.LogConfig
import app.core.ext.getScreenComponent
import app.core.model.Product
import app.screen.tos.TosUseCase
import app.screen.tos.TosComponent

class UAAutopilot: Autopilot() {

    companion object {
        /**
         * Registry name whose default action onAirshipReady replaces with OpenRichPushAction.
         */
        private const val OPEN_MESSAGE_CENTER_ACTION = "open_mc_action"
    }

    /** Listeners created with the config options and registered once Airship is ready. **/
    private lateinit var pushListener: PushListener
    /**
     * Reading either listener before createAirshipConfigOptions has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var notificationListener: NotificationListener

    override fun onAirshipReady(airship: UAirship) {

        val productInfo = Product.getInstance()
        // If any link in this chain is missing (no product, no ToS component, no use case), data
        // collection keeps its current setting.
        val tosComponent = productInfo?.getScreenComponent(TosComponent::class.java)
        tosComponent?.let {
            val tosUseCase: TosUseCase? = tosComponent.provideTosUseCase()
            tosUseCase?.let { tosUsecase ->
                if (!tosUsecase.isAgreed()) {
                    // This step only turns collection off; agreeing to the terms does not turn it
                    // back on here.
                    airship.setDataCollectionEnabled(false)
                }
            }
        }

        // Set listeners for incoming push notifications or when a user interacts with a push notification
        val pushManager = airship.pushManager
        pushManager.addPushListener(pushListener)
        pushManager.setNotificationListener(notificationListener)

        // Replace the default message center and deep link actions
        val actionRegistry = airship.actionRegistry
        // A null entry means no action is registered under that name, and nothing is replaced.
        actionRegistry.getEntry(OPEN_MESSAGE_CENTER_ACTION)?.let {
            it.setDefaultAction(OpenRichPushAction())
        }
        actionRegistry.getEntry("deep_link_action")?.let {
            it.setDefaultAction(OpenDeepLinkAction())
        }
    }

    @SuppressLint("LogNotTimber")
    override fun createAirshipConfigOptions(context: Context): AirshipConfigOptions {
        // Assigned here because this method runs before onAirshipReady, which registers these
        // listeners. UAPushListener keeps this context for starting syncs.
        pushListener = UAPushListener(context)
        notificationListener = UANotificationListener(context)
        // Only IllegalArgumentException from the builder is caught; any other failure propagates.
        return try {
            AirshipConfigOptions.Builder()
                .setProductionAppKey(context.getString(StringResourceIds.AUTH_push_notification_app_key))
                .setProductionAppSecret(context.getString(StringResourceIds.AUTH_push_notification_app_secret))
                .setAllowedTransports(arrayOf("FCM"))
                .setFcmSenderId(context.getString(StringResourceIds.AUTH_push_notification_sender_id))
                .setInProduction(true)
                .setAnalyticsEnabled(true)
                .setDataCollectionOptInEnabled(false)
                .setProductionLogLevel(LogConfig.level)
                .setNotificationIcon(DrawableRes.notification_icon)
                .setNotificationLargeIcon(DrawableRes.app_icon)
                .build()
        } catch (e: IllegalArgumentException) {
            // The fallback runs in development mode with analytics off, and it sets no FCM
            // transport, sender ID or icons.
            Log.w("Urban Airship Autopilot", "Config Error: " + e.message)
            // Fall back to a placeholder configuration.
            AirshipConfigOptions.Builder()
                .setDevelopmentAppKey("--------------------------------")
                .setDevelopmentAppSecret("--------------------------------")
                .setInProduction(false)
                .setAnalyticsEnabled(false)
                .build()
        }
    }

    private class OpenRichPushAction : OpenRichPushInboxAction() {
        override fun perform(arguments: ActionArguments): ActionResult {

            // The push that triggered the action is read from the metadata. If there is no push or
            // it has no rich push ID, messageId is null and the inbox list opens instead.
            val pushMessage =
                arguments.metadata.getParcelable<PushMessage>("com.urbanairship.PUSH_MESSAGE")
            val messageId = pushMessage?.richPushMessageId

            // The launch is posted to the main thread, and perform returns its empty result
            // without waiting for it.
            AppUtils.runOnMainThread(Runnable {
                openInbox(
                    messageId
                )
            })

            return ActionResult.newEmptyResult()
        }

        /**
         * Opens the application with the rich push inbox and passes any message
         * ID provided to the application's intent.
         *
         * @param messageId The rich push message ID.
         */
        private fun openInbox(messageId: String?) {
            val context = Controller.appContext

            val launchIntent: Intent = Intent(context, Loader.getLaunchActivityClass())
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            val nav: Nav
            // Example: messageId "abc" gives Nav("/richpushmessage") with serial "abc"; an ID
            // without text gives Nav("/richpush").
            if (AppUtils.hasText(messageId)) {
                nav = Nav("/richpushmessage")
                nav.serial = messageId
            } else {
                nav = Nav("/richpush")
            }

            // The launch activity receives the target screen as the "navigation" extra, in Android
            // URI form.
            launchIntent.putExtra("navigation", nav.toAndroidUri())
            context.startActivity(launchIntent)
        }
    }

    private class OpenDeepLinkAction : DeepLinkAction() {

        @SuppressLint("RestrictedApi")
        override fun perform(arguments: ActionArguments): ActionResult {
            val context = Controller.appContext
            val uriString = arguments.value.string
            // When parsing yields null, nothing is started, but the result still carries the
            // argument value.
            val deepLink = UriUtils.parse(uriString)
            if (deepLink != null) {
                // ACTION_VIEW lets Android pick the handler, which may be this app or another one.
                val intent = Intent(Intent.ACTION_VIEW, deepLink)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)

                // An app deep link to "/messages" also starts a sync.
                if (context.getString(StringResourceIds.app_url_scheme) == deepLink.scheme) {
                    val nav = Nav(deepLink)
                    if ("/messages" == nav.path) {
                        // Start the sync.
                        CalendarSyncService.getInstance().startSync(context)
                    }
                }
            }

            // Returns the original argument value whether or not a link was opened.
            return ActionResult.newResult(arguments.value)
        }
    }

}
