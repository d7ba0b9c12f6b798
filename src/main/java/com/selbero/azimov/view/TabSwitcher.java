/*
 * Builds a horizontal row of equal-width text tabs, each carrying an int value in its tag. A tap
 * marks that tab selected, dims the others and then tells the listener. getSelectedValue reads the
 * selection back by scanning the children for the selected one. The views' own state is therefore
 * the only record of which tab is chosen.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs of which one is selected, each standing for a value. Tapping a tab selects it and
 * tells the listener its value.
 */
public class TabSwitcher extends LinearLayout {

    /**
     * Told when the user selects a tab.
     */
    public interface OnTabSelectedListener {

        /**
         * @param position the value the tab was added with
         */
        void onTabSelected(View view, int position);
    }

    private OnTabSelectedListener listener;

    public TabSwitcher(Context context) {
        this(context, null);
    }

    public TabSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a tab for the value, selected or not.
     */
    public void addTab(final int value, CharSequence label, boolean selected) {
        TextView tab = new TextView(getContext());
        tab.setText(label);
        tab.setGravity(Gravity.CENTER);
        // The value is boxed into the tag, and getSelectedValue casts it back to Integer.
        tab.setTag(value);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        tab.setPadding(padding, padding, padding, padding);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is updated before the listener runs, so getSelectedValue called inside
                // the callback already returns the tapped value.
                select(v);
                if (listener != null) {
                    listener.onTabSelected(v, value);
                }
            }
        });
        // Width 0 with weight 1 shares the row equally among all tabs.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        if (selected) {
            // Selecting while adding does not call the listener. Adding a second selected tab
            // moves the selection to that tab.
            select(tab);
        }
    }

    private void select(View selectedTab) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            // Every child is reset, so one tab is marked selected and the rest are drawn at 60%
            // opacity.
            tab.setSelected(tab == selectedTab);
            tab.setAlpha(tab == selectedTab ? 1f : 0.6f);
        }
    }

    /**
     * @return the value of the selected tab, or null when none is selected
     */
    public Integer getSelectedValue() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            if (tab.isSelected()) {
                return (Integer) tab.getTag();
            }
        }
        return null;
    }
}
