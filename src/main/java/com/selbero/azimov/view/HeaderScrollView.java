/*
 * A ScrollView whose only addition is a check for being at the top, made on the current scroll
 * offset.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling page under a detail screen's header, which the header follows.
 */
public class HeaderScrollView extends ScrollView {

    public HeaderScrollView(Context context) {
        super(context);
    }

    public HeaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @return true when the page is scrolled to its top
     */
    public boolean isAtTop() {
        // Any offset of 0 or less counts as the top.
        return getScrollY() <= 0;
    }
}
