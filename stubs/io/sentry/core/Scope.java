/*
 * Stand-in for the Sentry Android SDK 2.x (io.sentry.core), which is not served here: crash
 * reports are kept in memory and sent nowhere. Only what the app calls is here.
 */
package io.sentry.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Scope {

    private final Map<String, String> tags = new LinkedHashMap<>();

    public void setTag(String key, String value) {
        tags.put(key, value);
    }

    public void removeTag(String key) {
        tags.remove(key);
    }

    public Map<String, String> getTags() {
        return Collections.unmodifiableMap(tags);
    }
}
