/*
 * Extends ListView with a flag that, when off, keeps the list from treating drags as scrolls while
 * taps still reach the rows. The flag is read on every touch event, so it can be switched at any
 * time.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list view of the app whose scrolling can be turned off, for a list inside another scrolling
 * view.
 */
public class AzimovListView extends ListView {

    private boolean scrollEnabled = true;

    public AzimovListView(Context context) {
        super(context);
    }

    public AzimovListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AzimovListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    /**
     * With scrolling off, a move is not taken as a scroll; taps still reach the rows.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only moves are dropped; down and up still reach ListView, so a tap still selects a row
        // while a drag is reported as not handled and never scrolls.
        if (!scrollEnabled && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off the list never intercepts, so its children keep getting every event.
        if (!scrollEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
