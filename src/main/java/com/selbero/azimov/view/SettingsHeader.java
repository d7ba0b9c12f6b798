/*
 * Builds a vertical header from two text views made in code: a bold 16sp title and a 13sp subtitle
 * beneath it. The subtitle starts hidden, and setSubtitle shows it only when it is given text, so
 * a header without one reserves no space for it.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The header over a group of settings: a title and an optional subtitle.
 */
public class SettingsHeader extends LinearLayout {

    private final TextView titleView;
    private final TextView subtitleView;

    public SettingsHeader(Context context) {
        this(context, null);
    }

    public SettingsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 16dp converted to pixels for the current screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        // Only half the padding goes at the bottom, so the 16dp inset on the sides and top becomes
        // 8dp under the text.
        setPadding(padding, padding, padding, padding / 2);
        titleView = new TextView(context);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // GONE rather than INVISIBLE, so an unset subtitle adds no height.
        subtitleView.setVisibility(GONE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Shows the subtitle, or hides it when there is none.
     */
    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
        // Null and empty text both hide the subtitle; setting text again shows it.
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }
}
