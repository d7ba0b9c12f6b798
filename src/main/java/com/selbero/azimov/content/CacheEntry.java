package com.selbero.azimov.content;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One attendee of a meeting as the meeting's cache keeps it: the attendee's serial and name.
 */
public class CacheEntry {

    private final long serial;
    private final String name;

    public CacheEntry(long serial, String name) {
        this.serial = serial;
        this.name = name;
    }

    public long getSerial() {
        return serial;
    }

    public String getName() {
        return name;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("serial", serial).put("name", name);
    }

    public static CacheEntry fromJson(JSONObject json) {
        return new CacheEntry(json.optLong("serial", -1L), json.optString("name", ""));
    }
}
