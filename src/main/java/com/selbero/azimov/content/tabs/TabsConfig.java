/*
 * Reads the favourites tab configuration into TabInfo objects once per instance. getInstance
 * builds a new one from AppConfig on each call, so it reflects the current configuration without
 * caching. Positions for getTab and indexOf refer to the full list, while the getFiltered methods
 * rebuild the filtered list on each call and index into it.
 */
package com.selbero.azimov.content.tabs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.selbero.azimov.content.tabs.TabSpec.TabInfo;

import app.config.AppConfig;

/**
 * The configured favourites tabs, in their order. A screen may show only the tabs of some object
 * types (its nav's obj_types); with no types given every tab shows.
 */
public class TabsConfig {

    private final List<TabInfo> tabs = new ArrayList<>();

    public TabsConfig(JSONArray config) {
        // A null configuration gives no tabs, and entries that are not objects are skipped.
        if (config == null) {
            return;
        }
        for (int i = 0; i < config.length(); i++) {
            JSONObject tab = config.optJSONObject(i);
            if (tab != null) {
                tabs.add(new TabInfo(tab));
            }
        }
    }

    /**
     * @return the tabs as the event configures them now
     */
    public static TabsConfig getInstance() {
        return new TabsConfig(AppConfig.getFavTabs());
    }

    public int getCount() {
        return tabs.size();
    }

    public TabInfo getTab(int position) {
        return tabs.get(position);
    }

    /**
     * @return the position of the tab with the id, -1 when there is none
     */
    public int indexOf(String tabId) {
        if (tabId == null) {
            return -1;
        }
        for (int i = 0; i < tabs.size(); i++) {
            // The first tab with the id wins, and its position is in the full list, not a filtered
            // one.
            if (tabId.equals(tabs.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the tabs whose object type is one of the types, all tabs when none are given
     */
    public List<TabInfo> getFiltered(String[] objectTypes) {
        if (objectTypes == null || objectTypes.length == 0) {
            // Returns a copy, so callers may change the returned list without changing this
            // configuration.
            return new ArrayList<>(tabs);
        }
        List<String> types = Arrays.asList(objectTypes);
        List<TabInfo> result = new ArrayList<>();
        for (TabInfo tab : tabs) {
            // The tab's sql_table must match one of the given types exactly, case included.
            if (types.contains(tab.getObjectType())) {
                result.add(tab);
            }
        }
        return result;
    }

    public int getFilteredCount(String[] objectTypes) {
        return getFiltered(objectTypes).size();
    }

    public TabInfo getFilteredTab(int position, String[] objectTypes) {
        // Filters again on every call. position must come from a filtered list built with the same
        // types, or get throws IndexOutOfBoundsException.
        return getFiltered(objectTypes).get(position);
    }

    public String getFilteredTitle(int position, String[] objectTypes) {
        return getFilteredTab(position, objectTypes).getTitle();
    }
}
