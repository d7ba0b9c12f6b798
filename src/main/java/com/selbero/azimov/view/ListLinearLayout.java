/*
 * Asks the ViewCreator for one row per position and appends them, putting a divider from the
 * creator before every row but the first.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selbero.azimov.callbacks.ViewCreator;

/**
 * A linear layout that shows the rows of a list, made by a {@link ViewCreator}, with a divider
 * between two rows; for short lists inside a scrolling screen.
 */
public class ListLinearLayout extends LinearLayout {

    private ViewCreator viewCreator;

    public ListLinearLayout(Context context) {
        super(context);
    }

    public ListLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewCreator(ViewCreator viewCreator) {
        this.viewCreator = viewCreator;
    }

    public ViewCreator getViewCreator() {
        return viewCreator;
    }

    /**
     * Adds the rows of the positions from start up to (not including) end.
     */
    public void addItemViews(int start, int end) {
        // Without a creator nothing is added; an end not above start adds nothing either, and
        // earlier rows are kept, so each call appends.
        if (viewCreator == null) {
            return;
        }
        for (int position = start; position < end; position++) {
            addRow(position);
        }
    }

    /**
     * Adds the row of the position, after a divider when rows are already shown.
     */
    protected View addRow(int position) {
        // Dividers count as children, so the divider is skipped only when the layout is empty; a
        // null divider is left out.
        if (getChildCount() > 0) {
            View divider = viewCreator.createDivider();
            if (divider != null) {
                addView(divider);
            }
        }
        // addRow expects a creator to be set; only addItemViews checks for one.
        View row = viewCreator.createView(position, this);
        addView(row);
        return row;
    }
}
