/*
 * Creates one list page per day for a ViewPager. Each page's adapter comes from the controller and
 * is registered back under the page position, which also serves as the day index. Pages live in a
 * SparseArray by day index, so later callbacks (onDayLoaded, scrollTo, onResume, onPause) reach
 * only the pages that exist now. Changing the day count rebuilds every page, because
 * getItemPosition always reports POSITION_NONE.
 */
package com.selbero.azimov.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.selbero.azimov.ads.ScheduleController;
import com.selbero.azimov.view.AzimovAdListView;

/**
 * Pages of the schedule, one list per day. Each page gets its day adapter from the controller and
 * registers it there under the day index, which is also the id of the day's loader.
 */
public class DayPagerAdapter extends PagerAdapter {

    private final Activity activity;

    private final ScheduleController controller;

    /**
     * The lists of the pages that exist now, by day index.
     */
    private final SparseArray<AzimovAdListView> lists = new SparseArray<>();

    /**
     * Stays zero until setDayCount is called, so the pager shows no pages before then.
     */
    private int dayCount;

    public DayPagerAdapter(Activity activity, ScheduleController controller) {
        this.activity = activity;
        this.controller = controller;
    }

    /**
     * Sets how many day pages there are and rebuilds the pages.
     */
    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
        // Together with POSITION_NONE this makes the pager drop and recreate every page.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dayCount;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        AzimovAdListView list = new AzimovAdListView(activity);
        BaseCursorAdapter adapter = controller.createDayAdapter(position);
        list.setAdapter(adapter);
        // The list shows the loading state until onDayLoaded or scrollTo switches it to loaded.
        list.setEmptyState(AzimovAdListView.STATE_LOADING);
        // Stored before registration, so a cursor that arrives during registerDayAdapter still
        // finds its list.
        lists.put(position, list);
        container.addView(list);
        // Starts the day's loader; its cursor comes back through onDayLoaded.
        controller.registerDayAdapter(adapter, position);
        return list;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // A rebuilt page for the same position may already be stored; removing it without this
        // check would drop the newer list.
        if (lists.get(position) == object) {
            lists.remove(position);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object returned by instantiateItem is the list view itself.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt when the day count changes.
        return POSITION_NONE;
    }

    /**
     * @return the list of the day's page, or null when the page does not exist now
     */
    public AzimovAdListView getListView(int day) {
        return lists.get(day);
    }

    /**
     * Called when the cursor of a day's loader has reached its adapter.
     */
    public void onDayLoaded(int day, Cursor data) {
        // A day whose page no longer exists is ignored; its list starts in the loading state again
        // when the page is recreated.
        AzimovAdListView list = lists.get(day);
        if (list != null) {
            list.setEmptyState(AzimovAdListView.STATE_LOADED);
        }
    }

    /**
     * Shows the day's page at the given row once its cursor has loaded.
     */
    public void scrollTo(int day, int position) {
        AzimovAdListView list = lists.get(day);
        if (list != null) {
            // Marks the list loaded before jumping, since the jump is only asked for once the
            // cursor has loaded.
            list.setEmptyState(AzimovAdListView.STATE_LOADED);
            list.setSelection(position);
        }
    }

    public void onResume() {
        // Resumes only the pages that exist now; pages created later are not resumed by this call.
        for (int i = 0; i < lists.size(); i++) {
            lists.valueAt(i).resume();
        }
    }

    public void onPause() {
        for (int i = 0; i < lists.size(); i++) {
            lists.valueAt(i).pause();
        }
    }
}
