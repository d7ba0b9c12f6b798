package com.selbero.azimov.ads;

import com.selbero.azimov.content.AppPreferences;
import com.selbero.azimov.content.CacheEntry;
import com.selbero.azimov.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The attendees of a meeting kept on the device under the meeting's key, in the app preferences.
 * The cache is valid once it has been stored, even when it holds no attendee.
 */
public class MeetingCache {

    private static final String PREFIX = "meeting_cache_";

    private final String key;
    private final List<CacheEntry> entries = new ArrayList<>();
    private boolean stored;

    public MeetingCache(String key) {
        this.key = key;
        String json = AppPreferences.getInstance().getString(PREFIX + key, null);
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    entries.add(CacheEntry.fromJson(array.getJSONObject(i)));
                }
                stored = true;
            } catch (JSONException e) {
                Logger.warning("MeetingCache", "Unreadable cache of meeting " + key, e);
            }
        }
    }

    public boolean isValid() {
        return stored;
    }

    public List<CacheEntry> getEntries() {
        return new ArrayList<>(entries);
    }

    public void add(CacheEntry entry) {
        entries.add(entry);
    }

    /**
     * Stores the entries under the meeting's key.
     */
    public void persist() {
        JSONArray array = new JSONArray();
        try {
            for (CacheEntry entry : entries) {
                array.put(entry.toJson());
            }
        } catch (JSONException e) {
            Logger.warning("MeetingCache", "Cache of meeting " + key + " not stored", e);
            return;
        }
        AppPreferences.getInstance().putString(PREFIX + key, array.toString());
        stored = true;
    }

    /**
     * @return the names of the attendees, one a line
     */
    public String getAttendeeText() {
        StringBuilder text = new StringBuilder();
        for (CacheEntry entry : entries) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(entry.getName());
        }
        return text.toString();
    }
}
