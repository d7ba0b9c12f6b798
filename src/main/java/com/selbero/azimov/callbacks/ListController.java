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
}
