/*
 * Keeps the filter ids in an array parallel to the tabs, so a selected tab's position maps
 * straight to its id. setFilters rebuilds both together with the listener muted, so only later
 * selections, by the user or by setCurrentItem, reach the listener.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The strip of a list's top filters, one tab for each: selecting a tab tells the listener the
 * filter's id and the tab's index.
 */
public class FilterTabStrip extends TabLayout {

    /**
     * Told when the user selects another filter.
     */
    public interface OnFilterChangeListener {
        void onFilterChanged(long id, int index);
    }

    /**
     * Empty until setFilters runs, so no selection is reported before then.
     */
    private long[] filterIds = new long[0];
    private OnFilterChangeListener listener;

    public FilterTabStrip(Context context) {
        super(context);
        init();
    }

    public FilterTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilterTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTabMode(MODE_SCROLLABLE);
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                int index = tab.getPosition();
                // A position outside filterIds, or no listener, is ignored.
                if (listener != null && index >= 0 && index < filterIds.length) {
                    listener.onFilterChanged(filterIds[index], index);
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    /**
     * Shows one tab for each filter; the ids and titles go in the same order.
     */
    public void setFilters(long[] ids, CharSequence[] titles) {
        OnFilterChangeListener current = listener;
        // Adding the tabs selects the first one; that is no change by the user.
        listener = null;
        removeAllTabs();
        // Ids or titles beyond the shorter array are dropped, keeping ids and tabs the same
        // length: 3 ids and 2 titles give 2 tabs.
        int count = Math.min(ids.length, titles.length);
        filterIds = new long[count];
        for (int i = 0; i < count; i++) {
            filterIds[i] = ids[i];
            addTab(newTab().setText(titles[i]));
        }
        listener = current;
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the tab at the index; an index without a tab is ignored.
     */
    public void setCurrentItem(int index) {
        // Selecting a tab other than the current one goes through onTabSelected and so reaches the
        // listener; reselecting the current tab reports nothing.
        Tab tab = getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }
}
