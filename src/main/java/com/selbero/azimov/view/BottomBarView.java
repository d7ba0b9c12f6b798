/*
 * Wraps a horizontal LinearLayout whose children are the bar's items, with visibility tied to
 * them: clearing always hides the bar, while adding or removing single items leaves visibility as
 * it is until show or attach is called.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The bar of buttons at the bottom of a screen. Items are added with {@link #addItemView}; the bar
 * shows while it holds items and hides when they are cleared.
 */
public class BottomBarView extends LinearLayout {

    public BottomBarView(Context context) {
        this(context, null);
    }

    public BottomBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * Adds the view of an item.
     */
    public void addItemView(View view, LinearLayout.LayoutParams params) {
        // Visibility is not touched here, so a bar hidden by clearItems stays hidden after items
        // are added until show or attach runs.
        addView(view, params);
    }

    /**
     * Removes all items and hides the bar.
     */
    public void clearItems() {
        removeAllViews();
        setVisibility(GONE);
    }

    /**
     * Same effect as clearItems, as are removeAllButtons and reset.
     */
    public void clear() {
        clearItems();
    }

    public void removeAllButtons() {
        clearItems();
    }

    /**
     * Shows the bar.
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Removes the items tagged with the tag (the tag the item's builder gave them).
     */
    public void removeItems(Object tag) {
        // Walks from the last child down so that removing one does not shift the indices still to
        // be visited; a null tag removes nothing, and the bar stays visible even when it is
        // emptied this way.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (tag != null && tag.equals(child.getTag())) {
                removeViewAt(i);
            }
        }
    }

    /**
     * Back to the state of a new bar: no items, hidden.
     */
    public void reset() {
        clearItems();
    }

    /**
     * Called when a screen takes the bar: it shows only when it holds items.
     */
    public void attach() {
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }
}
