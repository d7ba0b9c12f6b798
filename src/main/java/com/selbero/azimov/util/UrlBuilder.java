/*
 * Fills a link's placeholders through StorageUtils; build is open to override and takes a context
 * it does not read itself.
 */
package com.selbero.azimov.util;

import android.content.Context;

/**
 * Builds the url an external app is opened with: the link's "{:KEY:}" placeholders filled in
 * from the event's settings ({@link StorageUtils#resolveText(String)}). Products may change the
 * url further by handing out their own builder.
 */
public class UrlBuilder {

    /**
     * @return the url to open; empty for no url
     */
    public String build(Context context, String url) {
        // A null url gives "" without reaching resolveText.
        if (url == null) {
            return "";
        }
        return StorageUtils.resolveText(url);
    }
}
