/*
 * Builds the text part by part from the Uri, skipping each part that is absent, and returns a
 * fixed marker for a null Uri.
 */
package lib.framework.core.net;

import android.net.Uri;

/**
 * Writes an address for the log: scheme, host, port and path, without the query, which may carry
 * tokens.
 */
public final class UriFormatter {

    private UriFormatter() {
    }

    public static String format(Uri uri) {
        if (uri == null) {
            return "<none>";
        }
        StringBuilder text = new StringBuilder();
        if (uri.getScheme() != null) {
            text.append(uri.getScheme()).append("://");
        }
        if (uri.getHost() != null) {
            text.append(uri.getHost());
        }
        if (uri.getPort() != -1) {
            text.append(':').append(uri.getPort());
        }
        if (uri.getPath() != null) {
            text.append(uri.getPath());
        }
        return text.toString();
    }
}
