/*
 * Wraps a ListView in a frame inside the refresh layout, so the list and its empty view share the
 * pull-to-refresh container's one child. List calls pass straight to the inner list. setEmptyView
 * swaps the view shown while the list has no rows. canChildScrollUp asks the list rather than the
 * frame whether a pull should scroll or refresh.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A list that is refreshed by pulling it down, with a view shown in its place while it is empty.
 */
public class SwipeRefreshListView extends SwipeRefreshLayout {

    private final FrameLayout content;
    private final ListView listView;
    private View emptyView;

    public SwipeRefreshListView(Context context) {
        this(context, null);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The frame is the refresh layout's only child, and the list and any empty view are
        // stacked inside it.
        content = new FrameLayout(context);
        listView = new ListView(context);
        content.addView(listView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getListView() {
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * Shows the view in place of the list while the list has no rows.
     */
    public void setEmptyView(View view) {
        // The previous empty view is taken out of the frame before the new one is recorded.
        if (emptyView != null) {
            content.removeView(emptyView);
        }
        emptyView = view;
        if (view != null) {
            // A view that already has a parent stays where it is and only serves as the list's
            // empty view.
            if (view.getParent() == null) {
                content.addView(view);
            }
            listView.setEmptyView(view);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public int getCount() {
        return listView.getCount();
    }

    public void setSelection(int position) {
        listView.setSelection(position);
    }

    /**
     * Turns pulling to refresh off, or on again.
     */
    public void setDisabled(boolean disabled) {
        // Disabling the refresh layout stops pull-to-refresh; the list inside keeps its own
        // enabled state.
        setEnabled(!disabled);
    }

    /**
     * The list, not the frame around it, decides whether a pull scrolls the list or refreshes.
     */
    @Override
    public boolean canChildScrollUp() {
        // While the list is hidden for being empty, a pull always refreshes; otherwise it
        // refreshes only once the list is scrolled to its top.
        return listView.getVisibility() == VISIBLE && listView.canScrollVertically(-1);
    }
}
