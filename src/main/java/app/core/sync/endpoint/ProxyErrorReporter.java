/*
 * Writes a failed proxy call to the log as a warning under the ProxyApi tag.
 */
package app.core.sync.endpoint;

import android.text.TextUtils;

import com.selbero.azimov.util.Logger;

/**
 * Reports the failures of attendee proxy calls to the log.
 */
public final class ProxyErrorReporter {

    private ProxyErrorReporter() {
    }

    /**
     * @param errorMessage the error text of the failed call, if any
     */
    public static void report(String errorMessage) {
        // Null and empty text both take the fixed message, so a missing message never logs as
        // "Proxy call failed: null".
        Logger.warning("ProxyApi", TextUtils.isEmpty(errorMessage)
                ? "Proxy call failed without a message" : "Proxy call failed: " + errorMessage);
    }
}
