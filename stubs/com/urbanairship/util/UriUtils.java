/*
 * Stand-in for the Urban Airship SDK's uri helper (see com.urbanairship.UAirship).
 */
package com.urbanairship.util;

import android.net.Uri;

public final class UriUtils {

    private UriUtils() {
    }

    /**
     * @return the uri of a string or uri value, or null for anything else or an empty string
     */
    public static Uri parse(Object value) {
        if (value instanceof Uri) {
            return (Uri) value;
        }
        if (!(value instanceof String) || ((String) value).isEmpty()) {
            return null;
        }
        return Uri.parse((String) value);
    }
}
