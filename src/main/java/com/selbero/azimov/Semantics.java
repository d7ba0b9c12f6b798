/*
 * Both lookups hand their arguments unchanged to Settings2, with no caching or changes here, so
 * their results always match Settings2.getString.
 */
package com.selbero.azimov;

/**
 * The event's texts (its SEMANTICS_ settings), each with the app's own string as the default.
 */
public final class Semantics {

    private Semantics() {
    }

    /**
     * @return the event's text for the key, or the string resource when the event sets none
     */
    public static String getString(String key, int defaultRes) {
        return Settings2.getString(key, defaultRes);
    }

    /**
     * @return the event's text for the key, or null when the event sets none
     */
    public static String getString(String key) {
        return Settings2.getString(key);
    }
}
