/*
 * Sends a game code as a CODE analytics event and shows the user the outcome.
 */
package com.selbero.azimov.game

import android.text.TextUtils
import app.config.LocalizedStrings
import com.selbero.azimov.StringResourceIds
import com.selbero.azimov.callbacks.ValueCallback2
import com.selbero.azimov.util.ConnectionChecker
import com.selbero.azimov.util.MessageFactory

class GameCodeHelper {
    fun addCode(code: String) {
        val map: MutableMap<String, Any?> = HashMap<String, Any?>()
        map["code"] = code
        val connectionStatus: Boolean = ConnectionChecker.isConnected()
        // Being offline only shows an alert; the event is still sent.
        if (!connectionStatus) {
            MessageFactory.create().setMessage(LocalizedStrings.getGameScannerOfflineAlertMessage()).show()
        }

        Analytics.getInstance().send(AnalyticsEvent.CODE, map, object : ValueCallback2<String> {
            override fun onResult(success: Boolean?, userMessage: String) {
                // Only an explicit true refreshes Analytics. A non-empty userMessage is shown
                // whatever the result, and the generic error appears only for false with no
                // message, so null with no message shows nothing.
                if (success == true) {
                    Analytics.getInstance().refresh()
                }
                if (!TextUtils.isEmpty(userMessage)) {
                    MessageFactory.create().setMessage(userMessage).show()
                } else if (success == false) {
                    MessageFactory.create().setMessage(StringResourceIds.generic_error_msg).show()
                }
            }

        })
    }
}
