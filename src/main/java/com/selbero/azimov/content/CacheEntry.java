/*
 * Holds one attendee of a meeting cache as an immutable pair of serial and name, and converts it
 * to and from the JSON object form kept in that cache.
 */
package com.selbero.azimov.content;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An attendee of a meeting as the meeting's cache keeps it: the attendee's serial and name.
 */
public final class CacheEntry {

    public final long attendeeId;
    public final String name;

    public CacheEntry(long attendeeId, String name) {
        this.attendeeId = attendeeId;
        this.name = name;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("attendee_id", attendeeId);
        // A null name is written as an empty string, so a round trip never gives null back.
        json.put("name", name == null ? "" : name);
        return json;
    }

    public static CacheEntry fromJson(JSONObject json) {
        // A missing id reads as -1 and a missing name as "", so damaged entries still load.
        return new CacheEntry(json.optLong("attendee_id", -1), json.optString("name", ""));
    }
}
