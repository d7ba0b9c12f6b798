/*
 * Checks the network state through ConnectivityManager's active network, and shows a no-connection
 * message through MessageFactory. The static errorShown flag links the calls: showError sets it,
 * and isConnected clears it on finding a connection, as does reset. As a result checkConnection
 * warns only once per offline spell, however often it is called. It also signs request paths,
 * using CryptoUtils with a key read from string resources.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds;

/**
 * Tells whether the device has a network connection, and tells the user when it has none.
 */
public final class ConnectionChecker {

    /** The no-connection message is shown once until the connection returns or a reset. */
    private static volatile boolean errorShown;

    private ConnectionChecker() {
    }

    /**
     * @return true when the device has a connected network
     */
    public static boolean isConnected() {
        // Uses the application context, so it can be called without a screen.
        NetworkInfo info = activeNetwork(Controller.getAppContext());
        boolean connected = info != null && info.isConnected();
        // A positive check clears the flag, so the next loss of connection is announced again.
        if (connected) {
            errorShown = false;
        }
        return connected;
    }

    /**
     * @return true when the active connected network is Wi-Fi
     */
    public static boolean isOnWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only TYPE_WIFI counts; any other transport gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Shows the no-connection message when the device is offline.
     *
     * @return true when connected
     */
    public static boolean checkConnection() {
        boolean connected = isConnected();
        if (!connected) {
            showError();
        }
        return connected;
    }

    /**
     * Shows the no-connection message, unless it was shown already and nothing changed since.
     */
    public static void showError() {
        if (errorShown) {
            return;
        }
        // The flag is set before the message is shown, so a second call during the same offline
        // spell returns at the check above.
        errorShown = true;
        MessageFactory.create().setMessage(StringResourceIds.internet_connection_error).show();
    }

    /**
     * Lets the next error be shown again.
     */
    public static void reset() {
        errorShown = false;
    }

    /**
     * @return the signature of a request's path and query: its HMAC-SHA256 under the app's API key,
     * as hex; empty when it cannot be made
     */
    public static String sign(String pathAndQuery) {
        try {
            // A null path is signed as "". The key is read from string resources on each call.
            return CryptoUtils.hmac(Controller.getAppContext().getString(StringResourceIds.api_hmac_key_local),
                    pathAndQuery == null ? "" : pathAndQuery, "HmacSHA256");
        } catch (java.security.GeneralSecurityException e) {
            Logger.log("ConnectionChecker", "sign: " + e.getMessage());
            // A failure is logged and gives "", so callers always get a string.
            return "";
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no service, null is returned and callers report no connection.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
