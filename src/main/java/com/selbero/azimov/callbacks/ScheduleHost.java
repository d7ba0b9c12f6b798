package com.selbero.azimov.callbacks;

import android.widget.TextView;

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

    /**
     * The loader manager the schedule's loaders run in.
     */
    LoaderManager getScheduleLoaderManager();
}
