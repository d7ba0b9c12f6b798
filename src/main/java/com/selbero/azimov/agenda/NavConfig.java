/*
 * Looks up the configured route entry for a nav and reads the title, extra params or tabs from it.
 * Every getter calls findEntry, which reads the setting afresh on each call, so changed settings
 * apply without a reload. A lazily created, synchronized singleton gives shared access.
 */
package com.selbero.azimov.agenda;

import android.text.TextUtils;

import com.selbero.azimov.Settings2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The configured defaults of the routes (setting CONFIG_nav_config): a JSON array of entries
 * {"path": "/events", "match": {"obj_types": "event"}, "title": "...", "tabs": [...],
 * "params": {...}}. An entry applies to a nav when its path (if given) is the nav's path and every
 * key of its match object matches the nav's params ({@link Nav#countMatches}); of the entries that
 * apply, the one with the most matching keys wins, the first one on a tie.
 */
public final class NavConfig {

    private static NavConfig instance;

    public static synchronized NavConfig getInstance() {
        if (instance == null) {
            instance = new NavConfig();
        }
        return instance;
    }

    private JSONObject findEntry(Nav nav) {
        JSONArray entries = Settings2.getJSONArray("CONFIG_nav_config");
        JSONObject best = null;
        // Starts below zero so that an entry with no match object, counting 0 matches, can still
        // win.
        int bestMatches = -1;
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            String path = entry.optString("path", "");
            // An empty or absent path matches every nav's path.
            if (!TextUtils.isEmpty(path) && !path.equals(nav.getPath())) {
                continue;
            }
            JSONObject match = entry.optJSONObject("match");
            int matches = 0;
            if (match != null) {
                matches = nav.countMatches(match);
                // Every key must match. Example: a match object of two keys with one matching
                // gives 1 < 2, so the entry is skipped.
                if (matches < match.length()) {
                    continue;
                }
            }
            // Strictly greater, so the earlier entry is kept on a tie. Example: of two entries
            // each matching 1 key the first wins, but an entry matching 2 keys beats both.
            if (matches > bestMatches) {
                best = entry;
                bestMatches = matches;
            }
        }
        return best;
    }

    /**
     * The configured title of the nav, "" when none is configured.
     */
    public String getTitle(Nav nav) {
        JSONObject entry = findEntry(nav);
        return entry == null ? "" : entry.optString("title", "");
    }

    /**
     * The configured extra params of the nav, null when none are configured.
     */
    public Map<String, String> getExtraParams(Nav nav) {
        JSONObject entry = findEntry(nav);
        JSONObject params = entry == null ? null : entry.optJSONObject("params");
        if (params == null) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values that are not strings are kept in their string form.
            result.put(key, params.optString(key));
        }
        return result;
    }

    /**
     * The configured tabs of the nav, an empty array when none are configured.
     */
    public JSONArray getDefaultTabs(Nav nav) {
        JSONObject entry = findEntry(nav);
        JSONArray tabs = entry == null ? null : entry.optJSONArray("tabs");
        // When nothing is configured a new empty array is returned, so callers never get null.
        return tabs == null ? new JSONArray() : tabs;
    }
}
