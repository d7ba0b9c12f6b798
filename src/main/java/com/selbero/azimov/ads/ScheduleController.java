/*
 * Drives a paged schedule view: a day-list loader (id 1122) queries the distinct event days, and
 * the rows are parsed off the main thread into day timestamps and month entries, after which the
 * pager adapter, day tabs, month title popup and top filter strip are rebuilt. Each day page
 * registers its adapter under a loader id equal to its day index, and finished cursors are routed
 * back to that weakly held adapter. New filter state posted on the event bus replaces the current
 * filters and restarts every registered day loader. Selected day, month and first visible event
 * survive through the saved instance state, and bus registration follows onResume and onPause.
 */
package com.selbero.azimov.ads;

import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selbero.azimov.ColorRes;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.adapter.DayPagerAdapter;
import com.selbero.azimov.adapter.EventAdapter;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.Lifecycle;
import com.selbero.azimov.callbacks.LifecycleUtils;
import com.selbero.azimov.callbacks.ScheduleHost;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DatabaseManager;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.DayBadge;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.EventLoaderBuilder;
import com.selbero.azimov.content.TopFilterStore;
import com.selbero.azimov.events.DaySelectedEvent;
import com.selbero.azimov.events.DrawerEvent;
import com.selbero.azimov.filter.ScheduleFilterState;
import com.selbero.azimov.fragments.ScheduleFilterFragment;
import com.selbero.azimov.model.AllowedState;
import com.selbero.azimov.profile.DayTabFactory;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CryptoUtils;
import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.DateUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.Query;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.TabLayoutUtils;
import com.selbero.azimov.view.AzimovAdListView;
import com.selbero.azimov.view.AzimovTextView;
import com.selbero.azimov.view.FilterTabStrip;

import app.config.AppConfig;
import app.info.ProductBase;

import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helper class to control the state of the schedule pager.
 */
@SuppressLint({"UnknownNullness", "SyntheticAccessor"})
public class ScheduleController implements LoaderManager.LoaderCallbacks<Cursor>, Lifecycle {
    // Application context, so menu labels, drawables and loaders do not hold the activity.
    protected final Context context = Controller.getAppContext();
    protected Activity activity;
    final ScheduleHost host;


    private DayPagerAdapter adapter;
    // Despite the name this holds a month number (as in Calendar.MONTH), which updateTitle turns
    // into the title text; -1 until one is chosen.
    private int selectedFilterIndex = -1;
    // Pager position of the selected day; -1 means none yet, which lets selectCurrentTab pick the
    // nearest day.
    private int selectedDay = -1;
    // First visible list row of the selected day, kept across stop and saved state so
    // deliverCursor can scroll back to it; -1 means none.
    private int selectedEvent = -1;

    // One entry per month change in the day list, holding the month and the pager index of that
    // month's first day.
    private List<MonthEntry> monthEntries = new ArrayList<>();
    // Start-of-day times in milliseconds, one per pager page; index 0 may be the -1 placeholder of
    // the 'show all' page.
    List<Long> dayTimestamps = new ArrayList<>();

    ScheduleFilterState filters = new ScheduleFilterState();
    private LoaderManager loaderManager;
    // Keyed by loader id, which equals the day index; entries whose adapter has been collected are
    // dropped when a cursor or reset arrives for them.
    private SparseArray<WeakReference<BaseCursorAdapter>> dayLoaderAdapters = new SparseArray<>();

    private View.OnClickListener tabClickListener =  (View v) -> {
        // The row tag carries the session serial. The session's index entry (a day badge) opens
        // only when detail view is not forced and the session has one; otherwise the session opens.
        long ts = EventAdapter.getItemIdFromTag(v);
        // The date badge is the fallback whenever the day badge is not used.
        DataObject o = new DateBadge(ts);
        if (!AppConfig.isForceDetailEventView()) {
            long dayId = DateBadge.getDayId(ts);
            if (dayId > 0) {
                o = new DayBadge(dayId);
            }
        }
        o.open();
    };

    /**
     * Schedule controller is self contained class which controls the schedule pager, its tabs and the currently
     * selected filters.
     *
     * @param host  The fragment support schedule.
     * @param user  User associated with the schedule, may be null.
     */
    public ScheduleController(ScheduleHost host, Nav user) {
        this.host = host;
        this.activity = host.getActivity();
        this.user = user;
        // The loader manager is fetched once here, so the host must already provide it when the
        // controller is built.
        this.loaderManager = this.host.getScheduleLoaderManager();

        // Runs after the user field is set, because the filters are read from that user.
        loadFilterFromHost();

    }

    private void configureTabLayout() {
        TabLayout tabLayout = this.host.getTabLayout();
        // Only a layout that does not scroll is switched to fixed mode (1) with fill gravity (0),
        // so tabs share the width.
        if (!TabLayoutUtils.isScrollable(tabLayout)) {
            tabLayout.setTabMode(1);
            tabLayout.setTabGravity(0);
        }
    }


    private Loader<Cursor> createDaysLoader() {
        // Hour shift for SQLite date(): the zone's current offset in whole hours minus the day
        // start hour. With a +2 hour offset and a day start of 4 the shift is -2, so a time_start
        // of 1:00 becomes 23:00 and counts toward the previous date.
        int utcOffsetHours = (int) (DateUtils.getTimeZone().getOffset
                (DateUtils.now().getTime()) / (AlarmManager.INTERVAL_HOUR + 0L)
        ) - DateUtils.getDayStartHour();
        Query q = new Query("SELECT date(time_start, '" + utcOffsetHours + " hour') AS day");

        q.append(" FROM event");
        AllowedCursorHelper db = DatabaseManager.getDatabase();
        // The Allowed table may be absent, in which case no visibility filtering is applied.
        boolean hasPrivateEvents = db != null && AllowedCursorHelper.hasTable(db, "Allowed");
        boolean showAllDays = hasPrivateEvents && AppConfig.isScrollCalendarShowAllDaysWithPermission();
        q.append(" WHERE time_start IS NOT NULL AND show_whatson=1");
        // Leaves out events whose serial is marked invisible for the event type in the Allowed
        // table.
        if (showAllDays) {
            q.append(" AND event.serial NOT IN (SELECT id FROM " +
                    "Allowed WHERE allowed = "
                    + AllowedState.invisible.getColumnValue() +
                    " AND type = 'event')");

        }

        // One row per shifted date, ordered by time; column 0 is the yyyy-MM-dd text parsed by
        // loadDaysFromCursor.
        q.append(" GROUP BY day");
        q.append(" ORDER BY time_start");

        return new CursorLoader(context, q);
    }

    private void refreshContent() {
        setupPager();
        showFilterStrip();
    }

    private void showFilterMenu() {
        Activity activity = this.host.getActivity();
        if (activity == null) {
            return;
        }
        // Without month entries there is no title to show and no menu to build.
        if (monthEntries.size() == 0) {
            // Nothing to show.
            return;
        }
        // The month is derived lazily from the selected day the first time the menu is built.
        if (selectedFilterIndex < 0) {
            selectedFilterIndex = findTabIndex(this.selectedDay);
        }
        updateTitle();

        View clickedView = this.host.getMonthTextView();
        PopupMenu popupMenu = new PopupMenu(activity, clickedView);
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < monthEntries.size(); i++) {
            // Menu item id is the index into monthEntries, which the click handler uses to find
            // the month and its first day.
            menu.add(0,i, i, monthName(monthEntries.get(i).month));
        }

        popupMenu.setOnMenuItemClickListener(item -> {
            int monthIndex = item.getItemId();
            // Converts the menu index to a month number so it can be compared with the month held
            // in selectedFilterIndex; reselecting the shown month does nothing.
            int tabIndex = getTabIdAt(monthIndex);
            if (tabIndex != selectedFilterIndex) {
                selectedFilterIndex = tabIndex;
                updateTitle();

                // Jumps to the first day of the chosen month.
                selectedDay = monthEntries.get(monthIndex).dayIndex;
                selectTab(selectedDay);
            }
            return true;
        });

        // With a single month the title does not open the popup.
        if (monthEntries.size() > 1) {
            clickedView.setOnClickListener(v -> {
                popupMenu.show();
            });
        }

    }

    private void refreshSelection() {
        selectCurrentTab();
        showFilterMenu();
    }

    private void showFilterStrip() {

        // Either config flag enables the strip; otherwise it is left untouched.
        if (AppConfig.isEnableScheduleTabTopFilter() ||
                AppConfig.isEnableScheduleTopfilterSelectorRollover()) {
            // Weak so the background task does not keep the strip alive if the view goes away
            // first.
            WeakReference<FilterTabStrip> refScheduleTopstrip = new WeakReference<>(this.host.getFilterTabStrip());

            ThreadManager.getComputation().execute(() -> {
                if (TopFilterStore.isEmpty()) {
                    return;
                }
                long topFilterId = this.filters.getTopFilterId();
                long[] filterIds = TopFilterStore.getFilterIds(true);
                int currentPosition = 0;
                // Finds the current top filter id among the store's ids; the last match wins and
                // position 0 is used when none matches.
                for (int i = 0; i < filterIds.length; i++) {
                    if (filterIds[i] == topFilterId) {
                        currentPosition = i;
                    }
                }

                int selectedIndex = currentPosition;
                AppUtils.runOnMainThread(() -> {
                    FilterTabStrip strip = refScheduleTopstrip.get();
                    if (strip != null) {
                        strip.setVisibility(View.VISIBLE);
                        strip.setOnFilterChangeListener((position, selected) -> {
                            // Stores the tapped position as the top filter and posts the whole
                            // filter state, which onNewScheduleFilters receives while registered
                            // and which restarts the day loaders.
                            filters.setTopFilter(position, false);
                            EventBus.instance.post(filters);
                        });
                        strip.setCurrentItem(selectedIndex);
                    }
                });
            });
        }
    }


    // Creates the adapter only once, but attaches it to the pager on every call.
    private void ensureAdapter() {
        if (adapter == null) {
            adapter = new DayPagerAdapter(activity, this);
        }
        this.host.getDaysPager().setAdapter(adapter);
    }

    private void refreshAll() {
        // Placeholder entry for the 'show all' page.
        if (AppConfig.isScheduleShowAll() && (dayTimestamps.isEmpty() || dayTimestamps.get(0) != -1L)) {
            dayTimestamps.add(0, -1L);
        }
        // The count includes the placeholder, so pages line up with tabs.
        this.adapter.setDayCount(dayTimestamps.size());
        refreshContent();
        refreshSelection();
    }

    /**
     * User which is currently associated with the schedule. This can be null.
     */
    protected final Nav user;

    /**
     * Load filters from attached user, if set.
     */
    private void loadFilterFromHost() {
        // Without a user the default filters stay as they are.
        if (user != null) {
            long topFilterId = user.getTopFilter();
            // -1 means the user has no top filter.
            if (topFilterId != -1) {
                filters.setTopFilter(topFilterId, false);
            }

            restoreFilterSelection();

        }

    }

    /**
     * Restart all loaders already registered (changes are triggered when the filters are changed).
     */
    private void restartLoaders() {
        // Restarts every registered id, including ones whose adapter has since been collected;
        // those are removed when their cursor arrives.
        for (int i = 0; i < dayLoaderAdapters.size(); i++) {
            int key = dayLoaderAdapters.keyAt(i);
            loaderManager.restartLoader(key, null, this);
        }
    }

    /**
     * Select today, or the next day after it; the last day if none is matched.
     */
    private void selectNearestDay() {
        TimeZone tz = DateUtils.getTimeZone();

        Calendar now = Calendar.getInstance(tz);
        now.setTime(DateUtils.now());
        // Moving now back by the day start hour makes the hours before it count as the previous
        // day, matching the day query.
        now.add(Calendar.HOUR, -DateUtils.getDayStartHour());

        int selected = -1;
        for (int i = 0, dayTimestampsLength = dayTimestamps.size(); i < dayTimestampsLength; i++) {
            long timestamp = dayTimestamps.get(i);
            Calendar day = Calendar.getInstance(tz);
            day.setTimeInMillis(timestamp);

            // Skip the 'show all' placeholder.
            if (timestamp != -1) {
                int deltaYear = day.get(Calendar.YEAR) - now.get(Calendar.YEAR);
                // A day matches if it is today, or if its day of year adjusted by the year
                // difference is later than today's. Example: now is day 364 of a 365-day year and
                // the day is day 2 of next year, so 2 + 1 × 365 = 367 > 364 and it is chosen; a
                // past-year day gives a value at most 0 and never matches.
                if ((deltaYear == 0 && (day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR))) || day.get(Calendar.DAY_OF_YEAR) + deltaYear *
                        (deltaYear > 0 ?
                                now.getActualMaximum(Calendar.DAY_OF_YEAR)
                                :
                                day.getActualMaximum(Calendar.DAY_OF_YEAR)) > now.get(Calendar.DAY_OF_YEAR)) {
                    selected = i;
                    break;
                }
            }
        }

        // No day today or later, fall back to the last one.
        if (selected == -1) {
            // With no days at all this yields 0.
            selected = Math.max(dayTimestamps.size() - 1, 0);
        }

        // The tab is selected before selectedDay is recorded.
        selectTab(selected);
        this.selectedDay = selected;



    }

    private void selectCurrentTab() {
        // Picks a day only when none is selected and the config asks for the closest day.
        if (this.selectedDay < 0 && AppConfig.isScheduleSelectClosestDay()) {
            selectNearestDay();
        }
        else if ((this.host.getDaysPager().getCurrentItem() == this.selectedDay)) {
            // Pick top filter to match.
            selectedFilterIndex = findTabIndex(this.selectedDay);
            updateTitle();
        }
        else {
            // Moving the pager triggers onPageSelected, which updates the day and title.
            this.host.getDaysPager().setCurrentItem(this.selectedDay);
        }
    }

    private void updateTitle() {
            TextView tv = this.host.getMonthTextView();
            String text = monthName(selectedFilterIndex);
            // Uppercasing is the host's choice.
            if (this.host.isUppercase()) {
                text = text.toUpperCase();
            }
            tv.setText(text);
    }

    private void populateTabs(TabLayout tabLayout) {
        Calendar calendar = Calendar.getInstance(DateUtils.getTimeZone());
        int height = 0;

        DayTabFactory tabViewHelper = new DayTabFactory();

        tabLayout.removeAllTabs();

        // One custom tab per timestamp, in pager order, so tab index and page index match.
        for (int i = 0; i < dayTimestamps.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            calendar.setTimeInMillis(dayTimestamps.get(i));
            View customView = tabViewHelper.createTabView(calendar);
            if (i == 0) {
                // Only the first tab is measured; its height sizes the whole tab layout.
                customView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                height = customView.getMeasuredHeight();
            }
            tab.setCustomView(customView);
            tabLayout.addTab(tab);
        }

        if (height > 0) {
            // Size the tab layout to the height of the first tab.
            tabLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    private int getTabIdAt(int index) {
        return monthEntries.get(index).month;
    }

    private int findTabIndex(int selectedDay) {
        // Returns the month of the last entry whose first day is at or before selectedDay, the
        // first entry's month when none is, and 0 when there are no entries. Example: entries
        // (month 4, day 0) and (month 5, day 3): day 4 gives 5 and day 2 gives 4.
        int selectable = 0;
        MonthEntry last = null;
        for (int i = 0; i < monthEntries.size(); i++) {
            MonthEntry days = monthEntries.get(i);
            if (last != null && days.dayIndex > selectedDay) {
                selectable = last.month;
                break;
            }
            last = days;
        }
        return last != null ? last.month : selectable;

    }

    private void selectTab(int position) {

        TabLayout tabLayout = this.host.getTabLayout();
        // Positions outside the tabs are ignored, pager included.
        if (position >= 0 && position < tabLayout.getTabCount()) {
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab != null) {
                // Tab 0 is not selected through the tab; a DaySelectedEvent for position 0 is
                // posted instead.
                if (position == 0) {
                    EventBus.instance.post(new DaySelectedEvent(position));
                }
                else {
                    tab.select();
                }
            }
            // The pager follows the tab in both cases.
            this.host.getDaysPager().setCurrentItem(position);
        }


    }

    /**
     * Reload schedule adapters.
     */
    public void reload() {

        ensureAdapter();
        // Sets the count from whatever days are cached, possibly zero, before loading.
        adapter.setDayCount(dayTimestamps.size());
        if (dayTimestamps.isEmpty()) {
            // With no days cached, the day-list loader fetches them and loadDaysFromCursor later
            // calls refreshAll; otherwise the cached days are reused.
            loaderManager.restartLoader(1122, null, this);
        }
        else {
            refreshAll();
        }
    }

    void refreshPager() {
        ViewPager pager = this.host.getDaysPager();
        // Setting the adapter again resets the pager, so the current page is saved and restored
        // around it.
        int page = pager.getCurrentItem();
        pager.setAdapter(adapter);
        pager.setCurrentItem(page);
    }

    public long getDayId(int dayIndex) {
        // Returns -1 for the 'show all' placeholder page.
        return dayTimestamps.get(dayIndex);
    }

    protected Loader<Cursor> createDayLoader(int dayIndex) {
        // The loader id is the day index, so it must be a valid index into dayTimestamps.
        long dayId = dayTimestamps.get(dayIndex);
        EventLoaderBuilder loader =  this.filters.forDay(dayId);
        // Personal schedule is on only for a user who has one.
        loader.setPersonalSchedule(user != null && user.hasPersonalSchedule());
        return loader.build();

    }

    /**
     * Schedule pager selection callback.
     * @param position  Pager position.
     */
    protected void onDaySelected(int position) {
        // Keeps the bus, pager, month title and selectedDay in step with the page shown.
        EventBus.instance.post(new DaySelectedEvent(position));
        this.host.getDaysPager().setCurrentItem(position);
        selectedFilterIndex = findTabIndex(position);
        selectedDay = position;
        updateTitle();
    }

    // *********** Events callbacks *****************
    @com.squareup.otto.Subscribe
    public void onNewScheduleFilters(ScheduleFilterState newFilters) {
        // The posted state object replaces the current one rather than being copied into it.
        this.filters = newFilters;

        this.host.resetSchedule();
        // Runs after the host reset, so the restarted day loaders feed the reset schedule.
        restartLoaders();
    }

    protected void restoreFilterSelection() {
        if (user != null) {
            // Check user selected filters.
            Long category = CryptoUtils.toLong(user.getCategory(), (Long)null);
            if (category != null) {
                filters.setCategory(category);
            }
        }
    }


    /**
     * Sets up the day tabs and the pager listeners.
     */
    public void setupPager() {
        // Set up the tabs & default selection.
        TabLayout tabLayout = this.host.getTabLayout();
        // Tabs are built only when the host has a TabLayout; the page listener below is added
        // either way.
        if (tabLayout != null) {
            populateTabs(tabLayout);

            // The two listeners keep pager swipes and tab taps in sync with each other.
            this.host.getDaysPager().addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(this.host.getDaysPager()));

            if (selectedDay > -1) {
                selectTab(selectedDay);
            }
            // Runs later on the UI queue, after the tabs just added are in place, and only then
            // shows the layout.
            tabLayout.post(() -> {
                configureTabLayout();
                tabLayout.setVisibility(View.VISIBLE);
            });
        }

        // Set change listener for selection changes.
        this.host.getDaysPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every page change goes through onDaySelected.
                onDaySelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Ignored.
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Ignored.
            }
        });
    }

    // ************************** Lifecycle Callbacks **********************************

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Filters, day and event row are restored in onCreate under the same keys.
        outState.putSerializable(StateKeys.STATE_TOP_FILTER, this.filters);
        outState.putInt(StateKeys.STATE_LAST_SELECTED_DAY, this.selectedDay);
        outState.putInt(StateKeys.STATE_LAST_EVENT, this.selectedEvent);
    }

    @Override
    public void onStop() {
        // Remember selected event.
        AzimovAdListView list = adapter.getListView(selectedDay);
        // Nothing is remembered if the day's list is missing or has no adapter yet.
        if (list != null) {
            if (list.getAdapter() != null) {
                this.selectedEvent = list.getFirstVisiblePosition();
            }
        }
    }

    @Override
    public void onResume() {
        // Register for events.
        EventBus.instance.register(this);
        // The adapter exists only after reload has run.
        if (adapter != null) {
            adapter.onResume();
        }
    }

    @Override
    public void onPause() {
        EventBus.instance.unregister(this);
        if (adapter != null) {
            adapter.onPause();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(StateKeys.STATE_TOP_FILTER)) {
                // A saved filter state replaces the one built from the user in the constructor.
                filters = (ScheduleFilterState) savedInstanceState.getSerializable(StateKeys.STATE_TOP_FILTER);
            }
            // Defaults of -1 mean no saved day or row.
            selectedDay = savedInstanceState.getInt(StateKeys.STATE_LAST_SELECTED_DAY, -1);
            selectedEvent = savedInstanceState.getInt(StateKeys.STATE_LAST_EVENT, -1);
        }
    }

    @Override
    public void onDestroy() {
        LifecycleUtils.onDestroy(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LifecycleUtils.onActivityCreated(this, savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        return LifecycleUtils.onBackPressed(this);
    }

    @Override
    public void onStart() {
        LifecycleUtils.onStart(this);
    }

    @Override
    public void onLowMemory() {
        LifecycleUtils.onLowMemory(this);
    }


    /**
     * Keys of the saved instance state.
     */
    private static class StateKeys {
        static final String STATE_TOP_FILTER = "top_filter";
        static final String STATE_LAST_SELECTED_DAY = "state_last_selected_day";
        static final String STATE_LAST_EVENT = "state_last_event";
    }


    // ************************** Loader Callbacks **********************************
    @Override
    public Loader<Cursor> onCreateLoader(int forId, Bundle args) {
        // Id 1122 is the day-list loader; any other id is a day index.
        return forId != 1122 ? createDayLoader(forId) : createDaysLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() != 1122) {
            deliverCursor(loader.getId(), data);
        }
        else {
            // Day lists arriving after the host has lost its activity are ignored.
            if (host.getActivity() != null) {
                loadDaysFromCursor(data);
            }
        }

    }

    private void loadDaysFromCursor(Cursor data) {
        // An empty, closed or already consumed cursor leaves the current days unchanged.
        if (data == null || data.isClosed() || data.isAfterLast()) {return;}

            // Parsing runs on a computation thread; results are swapped in on the main thread.
            ThreadManager.getComputation().execute(() -> {
                SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                parseFormat.setTimeZone(DateUtils.getTimeZone());

                List<Long> days = new ArrayList<>();
                List<MonthEntry> monthEntries = new ArrayList<>();
                int dayCounter = 0;
                int lastMonth = -1;
                // For rows in May, May and June (Calendar months 4, 4, 5) this gives three days
                // and entries (4, 0) and (5, 2), or (4, 1) and (5, 3) when the 'show all' page
                // will be put in front.
                while (data.moveToNext()) {
                    String date = data.getString(0);
                    try {
                        Date parsed = parseFormat.parse(date);
                        Calendar calendar = Calendar.getInstance(DateUtils.getTimeZone());
                        calendar.setTimeInMillis(parsed.getTime());
                        int month = calendar.get(Calendar.MONTH);
                        if (lastMonth != month) {
                            monthEntries.add(new MonthEntry(month, AppConfig.isScheduleShowAll() ? dayCounter + 1 : dayCounter));
                            lastMonth = month;
                        }
                        days.add(calendar.getTimeInMillis());
                        dayCounter++;
                    } catch (ParseException e) {
                        // A row that fails to parse is logged and skipped, and does not advance
                        // the day counter.
                        Logger.log("ScheduleController", e.getMessage());
                    }
                }

            AppUtils.runOnMainThread(() -> {
                // Only a real change replaces the lists and rebuilds; MonthEntry equality makes
                // this comparison by value.
                if (!monthEntries.equals(this.monthEntries) ||
                        !days.equals(this.dayTimestamps)) {
                    this.monthEntries = monthEntries;
                    this.dayTimestamps = days;
                    refreshAll();
                }
            });

        });

    }

    /**
     * Registers the adapter of a day and restarts the loader for it.
     *
     * @param adapter   Adapter to register.
     * @param loaderId  Loader id.
     */
    public void registerDayAdapter(BaseCursorAdapter adapter, int loaderId) {
        // Ensures cursor gets loaded.
        this.dayLoaderAdapters.put(loaderId, new WeakReference<>(adapter));
        // Restarting rather than initialising forces a fresh cursor even if a loader with this id
        // already exists.
        this.loaderManager.restartLoader(loaderId, null, this);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The day-list loader has no adapter to clear.
        if (loader.getId() != 1122) {
            int id = loader.getId();
            WeakReference<BaseCursorAdapter> wrp = this.dayLoaderAdapters.get(id);
            if (wrp != null) {
                BaseCursorAdapter refAdapter = wrp.get();
                if (refAdapter != null) {
                    //  Invalidates cursor data.
                    refAdapter.setCursor(null);
                } else {
                    this.dayLoaderAdapters.remove(id);
                }
            }
        }
    }

    /**
     * Create day adapter.
     *
     * @param day   The schedule day.
     * @return The adapter.
     */
    public BaseCursorAdapter createDayAdapter(int day) {
        // Create adapter.
        EventAdapter adapter = ProductBase.getInstance().createEventAdapter((FragmentActivity) activity, (Cursor) null, tabClickListener);
        adapter.setSectionsEnabled(AppConfig.isScheduleEnableNameIndexSections());
        return adapter;

    }

    /**
     * Called by LoaderCallbacks to load cursor data into adapter.
     * @param loaderId  Loader id.
     * @param data      Cursor.
     */
    private void deliverCursor(int loaderId, Cursor data) {
        // A null cursor leaves the adapter as it was.
        if (data == null) {return;}
        // We use weak ref to avoid leaking activity context should the context become invalidated.
        WeakReference<BaseCursorAdapter> adapterRef = this.dayLoaderAdapters.get(loaderId);
        BaseCursorAdapter refAdapter = (adapterRef != null) ? adapterRef.get() : null;
        if (refAdapter != null) {
            refAdapter.setCursor(data);
            // The remembered row is restored only on the selected day and only when it lies within
            // the new cursor; any other load is reported through onDayLoaded.
            if (loaderId == selectedDay && selectedEvent > -1 && selectedEvent < data.getCount()) {
                this.adapter  .scrollTo(loaderId, selectedEvent);
            }
            else {
                this.adapter.onDayLoaded(loaderId, data);
            }
        }
        else {
            // Remove the invalid reference.
            this.dayLoaderAdapters.remove(loaderId);
        }
    }


    // Value equality lets loadDaysFromCursor tell whether the month list changed.
    private class MonthEntry {
        final int month;
        final int dayIndex;

        MonthEntry(int month, int dayIndex) {
            this.month = month;
            this.dayIndex = dayIndex;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (!(o instanceof MonthEntry)) return false;

            MonthEntry that = (MonthEntry) o;

            if (month != that.month) return false;
            return dayIndex == that.dayIndex;
        }

        @Override
        public int hashCode() {
            int result = month;
            result = 31 * result + dayIndex;
            return result;
        }
    }

    // ********************* Menu *********************
    public Menu onCreateOptionsMenu(Menu menu) {
        // The toggle is added only when the filter section is visible.
        if (ScheduleFilterFragment.isFilterSectionVisible(context)) {
            boolean filtersActive = filters.isActive();

            // Label, icon and text colour all depend on whether filters are active, so the item
            // offers the opposite state.
            String labelText = context.getString(filtersActive ?  StringResourceIds.filters_off : StringResourceIds.filters_on).toUpperCase();
            // Item id 234 is the one onOptionsItemSelected reacts to.
            MenuItem filterToggleButton = menu.add(0, 234, 0, labelText);
            Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, (filtersActive) ? DrawableRes.filter_icon_off : DrawableRes.filter_icon_on);

            if (drawable != null) {
                // Mutating keeps changes to this drawable from affecting others loaded from the
                // same resource.
                drawable = drawable.mutate();
            }

            AzimovTextView button = new AzimovTextView(context, Typeface.BOLD);
            int px = AppUtils.dipToPx(6);
            button.setPadding(px, px, px, px);
            button.setTextSize(12);
            button.setBackgroundColor(ThemeResources.getColor(Controller.getAppContext(), ColorRes.actionbar_filters_bg_textColor));
            // In icon mode the label becomes the content description, as no text is shown.
            if (AppConfig.isScheduleShowFilterIcon()) {
                button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                button.setContentDescription(labelText);
            } else {
                int fix = filtersActive ? ColorRes.actionbar_filters_off_textColor
                        : ColorRes.actionbar_filters_on_textColor;
                button.setText(labelText);
                button.setTextColor(ThemeResources.getColor(context, fix));
                button.setGravity(Gravity.CENTER);
            }

            // The action view takes the click itself, so it posts the same drawer toggle that
            // onOptionsItemSelected posts for item 234.
            button.setOnClickListener(v -> EventBus.instance.post(new DrawerEvent(Gravity.END, DrawerEvent.Action.toggle)));
            filterToggleButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            filterToggleButton.setActionView(button);
        }

        return menu;
    }

    public void onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == 234) {
            EventBus.instance.post(new DrawerEvent(Gravity.END, DrawerEvent.Action.toggle));
        }

    }

    private String monthName(Integer month) {
        // Month is a 0-based index into the default locale's month names.
        return new DateFormatSymbols().getMonths()[month];
    }

}
