/*
 * Holds no state itself. Each TabInfo reads one tab object once in its constructor, fills missing
 * keys with defaults, and is read-only afterwards.
 */
package com.selbero.azimov.content.tabs;

import org.json.JSONObject;

import app.config.AppConfig;

/**
 * The tabs of the favourites screen as the event configures them (CONFIG_fav_tabs): each entry
 * names its title ("tab_name"), the table of its objects ("sql_table"), the type codes it lists
 * ("type", comma-separated), its kind ("style": fav, meeting, friend or note) and, optionally,
 * its id, the deepest favourite degree it shows, whether it needs a login and its empty texts.
 */
public final class TabSpec {

    private TabSpec() {
    }

    /** One configured tab. */
    public static class TabInfo {

        private final String id;
        private final String title;
        private final String kind;
        private final String objectType;
        private final String[] filters;
        private final int maxDegree;
        private final boolean forceLogin;
        private final String emptyTitle;
        private final String emptySubtitle;

        public TabInfo(JSONObject tab) {
            // A missing sql_table gives an empty object type.
            this.objectType = tab.optString("sql_table", "");
            // A tab without an id takes its sql_table as id, so two such tabs on one table share
            // an id.
            this.id = tab.optString("id", objectType);
            this.title = tab.optString("tab_name", "");
            this.kind = tab.optString("style", "fav");
            String type = tab.optString("type", "");
            // Splits on commas and the spaces around them, so "e, et" gives ["e", "et"]. An empty
            // or missing type gives no codes.
            this.filters = type.isEmpty() ? new String[0] : type.split("\\s*,\\s*");
            // Without max_degree, the app-wide maximum from AppConfig applies.
            this.maxDegree = tab.optInt("max_degree", AppConfig.getFavoriteDegreeMax());
            this.forceLogin = tab.optBoolean("force_login", false);
            // Missing empty texts stay null rather than empty.
            this.emptyTitle = tab.optString("empty_title", null);
            this.emptySubtitle = tab.optString("empty_subtitle", null);
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * @return the kind of the tab: "fav", "meeting", "friend" or "note"
         */
        public String getKind() {
            return kind;
        }

        /**
         * @return the table of the tab's objects (e.g. "event", "venue")
         */
        public String getObjectType() {
            return objectType;
        }

        /**
         * @return the type codes the tab lists (e.g. "e", "et")
         */
        public String[] getFilters() {
            // The array itself is returned, so a caller changing it changes this tab.
            return filters;
        }

        public int getMaxDegree() {
            return maxDegree;
        }

        public boolean isForceLogin() {
            return forceLogin;
        }

        public String getEmptyTitle() {
            return emptyTitle;
        }

        public String getEmptySubtitle() {
            return emptySubtitle;
        }
    }
}
