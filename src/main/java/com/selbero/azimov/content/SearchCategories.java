/*
 * Builds the titles of the search screen's category tabs from FilterTabs' filter ids, resolving
 * each id to its category name and optionally prefixing the localized "all" title.
 */
package com.selbero.azimov.content;

import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds;

/**
 * The tabs of the search screen's top filter: the session categories shown in filters (see
 * {@link FilterTabs}).
 */
public final class SearchCategories {

    private SearchCategories() {
    }

    /**
     * @return the tab titles, led by the "all" title when withAll
     */
    public static String[] getCategoryNames(boolean withAll) {
        long[] ids = FilterTabs.getFilterIds(false);
        // The offset shifts the names by one when "all" leads; for example, 3 ids with withAll
        // give 4 titles, with "all" at 0 and the categories at 1 to 3.
        int offset = withAll ? 1 : 0;
        String[] names = new String[ids.length + offset];
        if (withAll) {
            names[0] = Controller.getAppContext().getString(StringResourceIds.all);
        }
        for (int i = 0; i < ids.length; i++) {
            String name = Category.getName(ids[i]);
            // A category with no name gets an empty title, so the array never holds null.
            names[i + offset] = name == null ? "" : name;
        }
        return names;
    }
}
