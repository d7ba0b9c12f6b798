/*
 * Turns the settings' tab array into a list of sections, read once in the constructor and never
 * changed afterwards. Positions follow the array order, with skipped entries left out.
 */
package com.selbero.azimov.content.sections;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of a tabbed list as the settings give them: a JSON array of objects with tab_name,
 * sql_table and type (one type code, or several joined by commas).
 */
public class SectionList {

    /**
     * One tab: its title, the table its rows come from and the type codes it shows.
     */
    public static class Section {
        private final String title;
        private final String sqlTable;
        private final String[] types;

        public Section(String title, String sqlTable, String[] types) {
            this.title = title;
            this.sqlTable = sqlTable;
            this.types = types;
        }

        public String getTitle() {
            return title;
        }

        public String getSqlTable() {
            return sqlTable;
        }

        public String[] getTypes() {
            return types;
        }
    }

    private final List<Section> sections = new ArrayList<>();

    /**
     * Reads the tabs; an entry that is not an object is left out.
     */
    public SectionList(JSONArray tabs) {
        // A null array leaves the list empty, so getCount returns 0.
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.length(); i++) {
            // optJSONObject gives null for an entry that is not an object, and that entry is
            // skipped, so later positions shift: with [object, "x", object] the second object is
            // at position 1.
            JSONObject tab = tabs.optJSONObject(i);
            if (tab == null) {
                continue;
            }
            String type = tab.optString("type", "");
            // Splits on commas and the spaces around them, so "e , et" gives ["e", "et"]. A
            // missing or empty type gives an empty array rather than one empty code.
            String[] types = type.isEmpty() ? new String[0] : type.split("\\s*,\\s*");
            // A missing tab_name becomes "", while a missing sql_table stays null.
            sections.add(new Section(tab.optString("tab_name", ""), tab.optString("sql_table", null), types));
        }
    }

    public int getCount() {
        return sections.size();
    }

    public String getTitle(int position) {
        return sections.get(position).getTitle();
    }

    public Section getSection(int position) {
        return sections.get(position);
    }
}
