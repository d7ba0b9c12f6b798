/*
 * Gives the schedule code what it needs from its host screen without knowing whether that host is
 * a fragment or an activity. Implementers supply the pager, tabs, title view, filter strip and
 * menu refresh. The default methods are aliases for those or are derived from them, so only the
 * abstract methods need code. resetSchedule does nothing unless a host overrides it.
 */
package com.selbero.azimov.callbacks;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selbero.azimov.view.FilterTabStrip;

/**
 * The screen that hosts the schedule: its day pager and day tabs, the month title above them,
 * the strip of top filters, and its options menu.
 */
public interface ScheduleHost {

    FragmentActivity getActivity();

    ViewPager getDaysPager();

    TabLayout getTabLayout();

    /**
     * @return the month title above the days
     */
    TextView getMonthTextView();

    /**
     * @return true when the month title is shown in upper case
     */
    boolean isUppercase();

    FilterTabStrip getFilterTabStrip();

    void refreshOptionsMenu();

    /** Same as {@link #getDaysPager()}. */
    default ViewPager getViewPager() {
        return getDaysPager();
    }

    /** Same as {@link #getMonthTextView()}. */
    default TextView getTitleView() {
        return getMonthTextView();
    }

    /** Same as {@link #isUppercase()}. */
    default boolean isTitleAllCaps() {
        return isUppercase();
    }

    /**
     * @return the loader manager of the schedule's loaders: the host fragment's, else its
     * activity's
     */
    default LoaderManager getScheduleLoaderManager() {
        // A fragment host gets loaders tied to its own lifecycle, so they stop with the fragment.
        // Any other host falls back to its activity's loader manager, and getActivity must then
        // return an activity.
        if (this instanceof Fragment) {
            return LoaderManager.getInstance((Fragment) this);
        }
        return LoaderManager.getInstance(getActivity());
    }

    /**
     * Called when new filters replace the schedule, before its loaders restart; a host that keeps
     * state of the old schedule drops it here.
     */
    default void resetSchedule() {
    }
}
