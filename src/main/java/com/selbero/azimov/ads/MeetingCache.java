/*
 * Keeps a list of CacheEntry records for one key in the app preferences, as a JSON array string
 * stored under PREFIX plus the key. getEntries parses the stored array once and then holds the
 * list. add changes only that held list, and nothing reaches the preferences until persist writes
 * the whole list back. isValid asks the preferences directly, so it reflects what was last
 * persisted, not adds that were never saved.
 */
package com.selbero.azimov.ads;

import android.text.TextUtils;

import com.selbero.azimov.content.CacheEntry;
import com.selbero.azimov.content.Prefs;
import com.selbero.azimov.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The attendees of a meeting, kept in the preferences under the meeting's key until the meeting
 * is stored again.
 */
public class MeetingCache {

    private static final String PREFIX = "meeting_cache_";

    private final String key;
    /**
     * Null until the first read; after that the same list is returned and changed in place.
     */
    private List<CacheEntry> entries;

    public MeetingCache(String key) {
        this.key = key;
    }

    /**
     * @return whether attendees were kept for the meeting
     */
    public boolean isValid() {
        return Prefs.getInstance().contains(PREFIX + key);
    }

    /**
     * @return the attendees kept for the meeting (read once, then held)
     */
    public List<CacheEntry> getEntries() {
        if (entries == null) {
            entries = new ArrayList<>();
            String stored = Prefs.getInstance().getString(PREFIX + key, null);
            if (!TextUtils.isEmpty(stored)) {
                try {
                    JSONArray array = new JSONArray(stored);
                    for (int i = 0; i < array.length(); i++) {
                        // Elements that are not JSON objects are skipped instead of failing the
                        // load.
                        if (array.optJSONObject(i) != null) {
                            entries.add(CacheEntry.fromJson(array.optJSONObject(i)));
                        }
                    }
                } catch (JSONException e) {
                    // Entries added before the exception stay in the list; if the array itself
                    // cannot be parsed, the list stays empty.
                    Logger.log("MeetingCache", "unreadable cache " + key + ": " + e.getMessage());
                }
            }
        }
        return entries;
    }

    public void add(CacheEntry entry) {
        getEntries().add(entry);
    }

    /**
     * Keeps the attendees for the meeting.
     */
    public void persist() {
        JSONArray array = new JSONArray();
        try {
            for (CacheEntry entry : getEntries()) {
                array.put(entry.toJson());
            }
        } catch (JSONException e) {
            Logger.log("MeetingCache", "cannot keep cache " + key + ": " + e.getMessage());
            // On failure nothing is written, so the array stored earlier remains.
            return;
        }
        Prefs.getInstance().putString(PREFIX + key, array.toString());
    }

    /**
     * @return the attendees' names, one a line
     */
    public String getAttendeeText() {
        List<String> names = new ArrayList<>();
        for (CacheEntry entry : getEntries()) {
            names.add(entry.name);
        }
        // An empty list gives an empty string.
        return TextUtils.join("\n", names);
    }
}
