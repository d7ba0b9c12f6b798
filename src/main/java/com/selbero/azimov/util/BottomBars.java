/*
 * Resolves a view id inside a layout to a BottomBarView, returning null instead of throwing when
 * the view is missing or is of another type.
 */
package com.selbero.azimov.util;

import android.view.View;

import com.selbero.azimov.view.BottomBarView;

/**
 * Finds the bottom bar of a screen.
 */
public final class BottomBars {

    private BottomBars() {
    }

    /**
     * @return the bottom bar with the id inside the view, or null when the view is null or holds
     * none
     */
    public static BottomBarView find(View view, int id) {
        if (view == null) {
            return null;
        }
        View found = view.findViewById(id);
        // findViewById also matches the view itself, and a found view of another class yields null
        // rather than a ClassCastException.
        return found instanceof BottomBarView ? (BottomBarView) found : null;
    }

    public static BottomBarView findView(View view, int id) {
        return find(view, id);
    }

    public static BottomBarView findBottomBar(View view, int id) {
        return find(view, id);
    }
}
