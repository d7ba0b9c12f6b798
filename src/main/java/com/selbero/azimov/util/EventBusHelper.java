/*
 * Upper-cases header text using the device's default locale.
 */
package com.selbero.azimov.util;

import java.util.Locale;

/**
 * The upper-casing the themed headers use.
 */
public final class EventBusHelper {

    private EventBusHelper() {
    }

    /**
     * @return the text in upper case by the device's language, or null for null
     */
    public static String toUpperCase(String text) {
        // Uses the device's locale, so language-specific rules apply, such as Turkish "i" becoming
        // "İ".
        return text == null ? null : text.toUpperCase(Locale.getDefault());
    }
}
