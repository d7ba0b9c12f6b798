/*
 * A LinearLayout that stacks its children vertically; the one-argument constructor goes through
 * the two-argument one, so the orientation is set whichever way the view is created.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The header row of a list or details section, as {@link com.selbero.azimov.util.ColorUtils.DetailBuilder}
 * builds it: the section's title (id detail_item_title) on the section's header colours.
 */
public class DetailsContainer extends LinearLayout {

    public DetailsContainer(Context context) {
        this(context, null);
    }

    public DetailsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
