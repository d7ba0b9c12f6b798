package com.selbero.azimov.fragments;

import androidx.loader.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.adapter.EventAdapter;
import com.selbero.azimov.agenda.FavoriteChange;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.content.CategoryItem;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.SessionQueryBuilder;
import com.selbero.azimov.analytics.screens.ScreenViewUtil;
import com.selbero.azimov.analytics.screens.SessionListScreenView;
import com.selbero.azimov.util.ColorUtils;

import app.config.AppConfig;
import app.info.ProductBase;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

/**
 * Shows the sessions of one day, or all days when no day key is given, driven by the navigation
 * args read in loadContent.
 */
public class SessionListFragment extends ClickableListFragment {
    /**
     * The day to show
     */
    protected long dayTimestamp = -1;

    /**
     * The selected timestamp
     */
    protected long selectedTimestamp = -1;

    /**
     * The time filter
     */
    private DateBadge.TimeFilter timeFilter;

    /**
     * Scroll to bottom flag
     */
    private boolean scrollToBottom;

    /**
     * Use event time instead of day flag
     */
    private boolean useEventTime;

    /**
     * Show live events flag
     */
    private boolean showLive;

    /**
     * @return the time key
     */
    private String getTimeKey() {
        return AppConfig.getEventListOrderBy();
    }

    /**
     * @return true if sorting by time_start
     */
    private boolean isSortByTimeStart() {
        // The sort key comes from app config; only the exact value "time_start" counts as sorting
        // by time, and any other key enables the alpha headers and indexer.
        return getTimeKey().equals("time_start");
    }

    @Override
    public void loadContent() {
        super.loadContent();

        //
        // Check for args
        //
        Nav nav = getNavigationArgs();
        if (nav != null) {
            //
            // Check the dates
            //
            String categoryKey = nav.getCategory();
            if (!TextUtils.isEmpty(categoryKey)) {
                // The category key must hold a numeric timestamp; a non-numeric key throws
                // NumberFormatException here. An empty key leaves dayTimestamp at -1, meaning all
                // days.
                dayTimestamp = Long.parseLong(categoryKey);
            }

            //
            // Check the selected timestamp
            //
            selectedTimestamp = nav.getTopFilter();

            //
            // All leaves or all events
            //
            useEventTime = nav.isAllLeaves();

            //
            // Get the time filter if set
            //
            String section = nav.getSection();
            if (!TextUtils.isEmpty(section)) {
                // Only "now" and "next" map to a filter, case-insensitively; any other section
                // leaves timeFilter null, so the query is not time-filtered.
                if (section.toLowerCase().equals("now")) {
                    timeFilter = DateBadge.TimeFilter.NOW;
                } else if (section.toLowerCase().equals("next")) {
                    timeFilter = DateBadge.TimeFilter.FUTURE;
                }
            }

            //
            // If the level is "bottom" then scroll to bottom for this guy
            //
            String level = nav.getLevel();
            if (!TextUtils.isEmpty(level)) {
                if (level.toLowerCase().equals("bottom")) {
                    scrollToBottom = true;
                }
            }

            // The fields above are set before the adapter and loader are built, because the header
            // and the query both read them.
            showLive = nav.isShowChildEvents();
        }

        // list header
        setupBannerAds();

        //
        // Make me an adapter
        //
        EventAdapter eventAdapter = ProductBase.getInstance().createEventAdapter(getActivity(),
                null,
                itemClickListener);

        // The adapter is created with a null cursor; rows arrive only once the loader started
        // below delivers one.
        eventAdapter.setUseAlternateTimeFormat(true);

        //
        // Show headers
        //
        eventAdapter.setShowNameHeaders(AppConfig.isEventListEnableAlphaHeader(!isSortByTimeStart()));

        //
        // Show the past flag
        //
        eventAdapter.setUseEventNameColumn(getShowPastFlag());

        //
        // And assign it
        //
        cursorAdapter = eventAdapter;
        // startLoader must follow setAdapter, since loader results go into this adapter.
        adapter.addAdapter(cursorAdapter);

        //
        // Init the loader
        //
        startLoader();
    }

    /**
     * Builds the session query for loader 0; any other id returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        //
        // Make me a query
        //
        if (id == 0) {
            //
            // Get us a query
            //
            SessionQueryBuilder qb = new SessionQueryBuilder();

            //
            // Set the time filter
            //
            qb.setTimeFilter(timeFilter);

            //
            // And the selected timestamp
            //
            qb.setSelectedTimestamp(selectedTimestamp);

            //
            // Set the time key
            //
            qb.setTimeKey(getTimeKey());

            //
            // Scroll to bottom
            //
            qb.setScrollToBottom(scrollToBottom);

            //
            // Display live sessions
            //
            qb.setShowLive(showLive);

            //
            // We need to have a day
            //
            if (dayTimestamp != -1) {
                //
                // Assign as day key
                //
                qb.setDayKey(String.valueOf(dayTimestamp));

                //
                // Overrides the day key
                //
                if (useEventTime) {
                    // With event time, the day is matched by timestamp rather than by day key, so
                    // the key set just above is cleared to keep only one of the two filters
                    // active.
                    qb.setDayKey(null);
                    qb.setDayTimestamp(dayTimestamp);
                }
            }

            //
            // Return loader
            //
            return qb.build();
        }

        //
        // Not found
        //
        return null;
    }

    /**
     * Set up the list header with the day title
     */
    protected void setupBannerAds() {
        //
        // Get day if we have it
        //
        String day;
        // -1 means no day was passed; the header then shows the generic "all" label instead of a
        // formatted day.
        if (dayTimestamp != -1) {
            day = CategoryItem.formatKey(dayTimestamp);
        } else {
            day = getString(StringResourceIds.all);
        }

        //
        // Check
        //
        if (!TextUtils.isEmpty(day)) {
            //
            // If we enable subcategory list headers then apply it
            //
            if (AppConfig.isEnableSubcategoryListHeaders()) {
                //
                // Figure out the days start
                //
                long lowTimestamp = CategoryItem.startOfDay(dayTimestamp);
                String lowTimestampKey = null;
                // A start of day of 0 gives no subcategory key, and the header is built without
                // one.
                if (lowTimestamp != 0) {
                    lowTimestampKey = CategoryItem.formatKey(lowTimestamp);
                }

                //
                // Header with the day
                //
                adapter.addView(
                        ColorUtils.createHeader(
                                getActivity(),
                                day,
                                lowTimestampKey));
            } else {
                adapter.addView(
                        ColorUtils.DetailBuilder.forTitle(getActivity(),
                                day)
                                .build());
            }
        }
    }

    /**
     * Start the loader to reload the data
     */
    protected void startLoader() {
        //
        // Init
        //
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Are we to show the past? Read only.
     *
     * @return the flag
     */
    protected Boolean getShowPastFlag() {
        // The show-past flag mirrors the scroll alpha indexer setting, on only when the list is
        // not sorted by time_start.
        return AppConfig.isEventListEnableScrollAlphaIndexer(!isSortByTimeStart());
    }

    /**
     * Receiving the bus event
     *
     * @param event the event
     */
    @Subscribe
    public void onFavoriteChanged(FavoriteChange event) {
        //
        // Just send the update event to the list
        //
        if (event.appliesTo(DateBadge.class)) {
            // Only changes aimed at DateBadge redraw the list; the rows are refreshed from the
            // current cursor without reloading it.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        //
        // Super
        //
        super.onResume();

        //
        // Notify we're visible
        //
        notifyVisibleState();
    }

    /**
     * Notify the state of this fragment
     */
    protected void notifyVisibleState() {
        // Tracking needs both navigation and a context; a detached fragment resumes without
        // recording a screen view.
        if (getNav() != null && getContext() != null) {
            ScreenViewUtil.trackDetailScreenView(new SessionListScreenView(getNav(),
                    new WeakReference<>(getActivity())));
        }
    }
}
