/*
 * Looks colours up by resource name through ResourceLookup and puts them on tab strips and top
 * bars, skipping any name that resolves to no colour. A tab strip takes three colours, each tried
 * first under a screen's prefix and then under the plain name. A top bar takes an optional named
 * background and a fixed text colour for its direct text children.
 */
package com.selbero.azimov.util;

import android.content.Context;

import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.view.PagerSlidingTabStrip;

/**
 * Styles the app's views from its colour resources.
 */
public final class ViewUtils {

    /**
     * The prefix is glued straight onto these names, so it must carry its own separator.
     */
    private static final String TAB_BACKGROUND = "sliding_tab_bg";
    private static final String TAB_TEXT = "sliding_tab_group_font_color_normal";
    private static final String TAB_INDICATOR = "sliding_tab_item_underlineColor";

    private ViewUtils() {
    }

    /**
     * Gives the tab strip the app's tab colours: background, tab text and the indicator under the
     * selected tab. A strip that is null is left alone.
     */
    public static void styleTabStrip(PagerSlidingTabStrip tabStrip) {
        // An empty prefix makes color skip the prefixed lookup and use only the plain names.
        applyTabPrefix(tabStrip, "");
    }

    /**
     * Like {@link #styleTabStrip}, with the colours a screen names by a prefix (for example
     * "details_sliding_tab_bg"); each colour the screen does not name is the app's own.
     */
    public static void applyTabPrefix(PagerSlidingTabStrip tabStrip, String prefix) {
        if (tabStrip == null) {
            return;
        }
        Context context = tabStrip.getContext();
        Integer background = color(context, prefix, TAB_BACKGROUND);
        // A colour found under neither name comes back null, and the strip keeps what it had.
        if (background != null) {
            tabStrip.setBackgroundColor(background);
        }
        Integer text = color(context, prefix, TAB_TEXT);
        if (text != null) {
            tabStrip.setTextColor(text);
        }
        Integer indicator = color(context, prefix, TAB_INDICATOR);
        if (indicator != null) {
            tabStrip.setIndicatorColor(indicator);
        }
    }

    /**
     * Gives a screen's top bar the app's top bar colours: the themed "topbar_bg" background, when
     * the theme names one, and the top bar text colour on its texts. A bar that is null is left
     * alone.
     */
    public static void setupTopBar(android.view.ViewGroup topBar) {
        if (topBar == null) {
            return;
        }
        Context context = topBar.getContext();
        Integer background = ResourceLookup.getColorByName(context, "topbar_bg");
        if (background != null) {
            topBar.setBackgroundColor(background);
        }
        // Unlike the background, the text colour comes from a fixed resource id and is always set.
        int textColor = androidx.core.content.ContextCompat.getColor(context, com.selbero.azimov.ColorRes.topbar_textColor);
        // Only direct children are coloured; a TextView nested inside a child layout keeps its own
        // colour.
        for (int i = 0; i < topBar.getChildCount(); i++) {
            android.view.View child = topBar.getChildAt(i);
            if (child instanceof android.widget.TextView) {
                ((android.widget.TextView) child).setTextColor(textColor);
            }
        }
    }

    private static Integer color(Context context, String prefix, String name) {
        // With prefix "details_", the name "sliding_tab_bg" is tried as "details_sliding_tab_bg"
        // first and then plain; a null or empty prefix goes straight to the plain name.
        Integer color = prefix == null || prefix.isEmpty() ? null
                : ResourceLookup.getColorByName(context, prefix + name);
        return color != null ? color : ResourceLookup.getColorByName(context, name);
    }
}
