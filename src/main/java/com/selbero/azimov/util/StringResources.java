/*
 * Applies the platform's default typeface to text views and puts a style span over texts, so a
 * style can be set on a whole view or on a text. applyTo keeps the style a view already has, while
 * applyStyle sets the one it is given.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * Puts the app's typeface and the theme's text styles (Typeface.NORMAL, BOLD, ITALIC,
 * BOLD_ITALIC) on texts and text views.
 */
public final class StringResources {

    private final Typeface typeface;

    private StringResources() {
        // The app ships no font of its own; its texts use the platform's default family.
        this.typeface = Typeface.DEFAULT;
    }

    /**
     * The context is not read, and every call returns a new instance.
     */
    public static StringResources of(Context context) {
        return new StringResources();
    }

    /**
     * Gives the view the app's typeface, keeping its own style.
     */
    public void applyTo(TextView view) {
        if (view == null) {
            return;
        }
        Typeface current = view.getTypeface();
        // A view with no typeface yet counts as NORMAL, so a bold view stays bold and a bare one
        // turns plain.
        view.setTypeface(typeface, current != null ? current.getStyle() : Typeface.NORMAL);
    }

    /**
     * Gives the view the app's typeface in the style.
     */
    public void applyStyle(TextView view, int textStyle) {
        if (view != null) {
            view.setTypeface(typeface, textStyle);
        }
    }

    /**
     * @return the text with the style spanning all of it
     */
    public SpannableStringBuilder applyStyle(CharSequence text, int textStyle) {
        // A null text becomes an empty builder, and a Spanned text keeps its spans in the copy.
        SpannableStringBuilder builder = new SpannableStringBuilder(text != null ? text : "");
        if (textStyle != Typeface.NORMAL) {
            // Exclusive-inclusive makes text appended at the end take the style too; "Agenda" with
            // BOLD gets one span from 0 to 6, while NORMAL adds none.
            builder.setSpan(new StyleSpan(textStyle), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return builder;
    }
}
