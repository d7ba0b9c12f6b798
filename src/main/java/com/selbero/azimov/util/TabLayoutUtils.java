/*
 * Tells whether a tab layout is in scrollable mode; a null layout counts as not scrollable, and so
 * do fixed and auto modes.
 */
package com.selbero.azimov.util;

import com.google.android.material.tabs.TabLayout;

/**
 * Small questions about tab layouts.
 */
public final class TabLayoutUtils {

    private TabLayoutUtils() {
    }

    /**
     * @return true when the tabs scroll rather than share the layout's width
     */
    public static boolean isScrollable(TabLayout tabLayout) {
        return tabLayout != null && tabLayout.getTabMode() == TabLayout.MODE_SCROLLABLE;
    }
}
