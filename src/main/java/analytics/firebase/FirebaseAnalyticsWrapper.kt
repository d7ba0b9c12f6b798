/*
 * Wraps one FirebaseAnalytics instance, fetched for the given context when the wrapper is built,
 * and forwards each call with its arguments unchanged. Every method is open, so a subclass can
 * replace any single call, and FirebaseAnalyticsService talks only to this type instead of the
 * Firebase API directly.
 */
package analytics.firebase

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

open class FirebaseAnalyticsWrapper(
    private val context: Context
) {
    /**
     * Resolved once per wrapper, so each provider call in FirebaseAnalyticsService.enable()
     * performs a fresh lookup.
     */
    private val analytics = FirebaseAnalytics.getInstance(context)

    /**
     * @see com.google.firebase.analytics.FirebaseAnalytics.logEvent(String, Bundle)
     */
    @Suppress("FunctionName")
    open fun logEvent(eventName: String, params: Bundle?) {
        analytics.logEvent(eventName, params)
    }

    /**
     * @see com.google.firebase.analytics.FirebaseAnalytics.setUserProperty(String, String)
     */
    @Suppress("FunctionName")
    open fun setUserProperty(key: String, value: String?) {
        analytics.setUserProperty(key, value)
    }

    /**
     * @see com.google.firebase.analytics.FirebaseAnalytics.setUserId(String)
     */
    @Suppress("FunctionName")
    open fun setUserId(id: String?) {
        analytics.setUserId(id)
    }

    /**
     * @see com.google.firebase.analytics.FirebaseAnalytics.setAnalyticsCollectionEnabled(Boolean)
     */
    @Suppress("FunctionName")
    open fun setAnalyticsEnabled(value: Boolean) {
        // Maps onto Firebase collection, which disable() turns off while keeping this wrapper
        // alive.
        analytics.setAnalyticsCollectionEnabled(value)
    }

    /**
     * @see com.google.firebase.analytics.FirebaseAnalytics.setCurrentScreen(Activity, String, String)
     */
    @Suppress("FunctionName")
    open fun setCurrentScreen(activity: Activity, screenName: String?, screenClass: String?) {
        analytics.setCurrentScreen(activity, screenName, screenClass)
    }
}
