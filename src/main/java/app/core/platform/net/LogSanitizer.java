/*
 * Strips the parts of a url that can carry credentials or parameters before it is logged: first
 * everything from the first ? or #, then any user info between the scheme and the host.
 */
package app.core.platform.net;

/**
 * Makes request urls safe to log: the query, where tokens and personal values travel, and any
 * user info before the host are left out.
 */
public final class LogSanitizer {

    private LogSanitizer() {
    }

    /**
     * @return the url without its query, fragment and user info; null for null
     */
    public static String sanitize(String url) {
        if (url == null) {
            return null;
        }
        String result = url;
        int cut = indexOfAny(result, '?', '#');
        if (cut >= 0) {
            result = result.substring(0, cut);
        }
        int scheme = result.indexOf("://");
        // Without a scheme, the host is taken to start at index 0.
        int hostStart = scheme >= 0 ? scheme + 3 : 0;
        int at = result.indexOf('@', hostStart);
        int slash = result.indexOf('/', hostStart);
        if (at >= 0 && (slash < 0 || at < slash)) {
            result = result.substring(0, hostStart) + result.substring(at + 1);
        }
        return result;
    }

    private static int indexOfAny(String text, char first, char second) {
        int a = text.indexOf(first);
        int b = text.indexOf(second);
        if (a < 0) {
            // Returns -1 only when neither character occurs.
            return b;
        }
        return b < 0 ? a : Math.min(a, b);
    }
}
