/*
 * Puts a style span over a title through a StringResources made from the context when the
 * formatter is created.
 */
package com.selbero.azimov.util;

import android.content.Context;

/**
 * Formats a screen title for the action bar: the theme's text style over the whole title.
 */
public final class TitleFormatter {

    private final StringResources resources;

    private TitleFormatter(Context context) {
        this.resources = StringResources.of(context);
    }

    public static TitleFormatter create(Context context) {
        return new TitleFormatter(context);
    }

    /**
     * @param textStyle a Typeface style (NORMAL, BOLD, ITALIC, BOLD_ITALIC)
     */
    public CharSequence format(CharSequence title, int textStyle) {
        // A null title yields an empty text, and NORMAL yields a copy with no span added.
        return resources.applyStyle(title, textStyle);
    }
}
