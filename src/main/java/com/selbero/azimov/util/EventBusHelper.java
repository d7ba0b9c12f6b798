package com.selbero.azimov.util;

import com.selbero.azimov.content.EventBus;
import com.squareup.otto.Bus;

import java.util.Locale;

/**
 * Shortcuts to the app's event bus, and the upper-casing the themed headers use.
 */
public final class EventBusHelper {

    private EventBusHelper() {
    }

    public static Bus getBus() {
        return EventBus.instance;
    }

    public static void post(Object event) {
        EventBus.post(event);
    }

    /**
     * @return the text in upper case by the device's language, or null for null
     */
    public static String toUpperCase(String text) {
        return text == null ? null : text.toUpperCase(Locale.getDefault());
    }
}
