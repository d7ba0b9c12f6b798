package com.selbero.azimov.callbacks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selbero.azimov.view.BottomBarView;

/**
 * Host for an agenda module
 */
public interface ListController extends Lifecycle {

    /**
     * Host of the agenda list; gives access to its adapter and root view.
     */
    void setBottomBar(BottomBarView bottomBarView);

    void attachHeader(ViewGroup headerLayout);

    BaseAdapter getAdapter();

    View getView();

    /** Same as {@link #setBottomBar(BottomBarView)}. */
    default void attachBottomBar(BottomBarView bottomBarView) {
        setBottomBar(bottomBarView);
    }

    /** Same as {@link #attachHeader(ViewGroup)}. */
    default void addHeader(ViewGroup headerLayout) {
        attachHeader(headerLayout);
    }

    /**
     * @return the view the list shows while it is empty: the controller's own view
     */
    default View getEmptyView() {
        return getView();
    }
}
