/*
 * Shows a list of events from a cursor loader, inside the merge adapter the superclass provides.
 * loadContent lets subclasses add header views through attachHeader, then appends an EventAdapter
 * with reminders and time headers, hides the list and restarts the loader. Reminder, favorite and
 * calendar events from the bus trigger a reload, while registration changes only redraw the rows.
 * After each load the list scrolls to the DateBadge position unless that load came from reload.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.adapter.EventAdapter;
import com.selbero.azimov.agenda.EventReminder;
import com.selbero.azimov.agenda.EventReminderState;
import com.selbero.azimov.agenda.FavoriteChange;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.store.VenueLoaderFactory;
import com.selbero.azimov.services.RegistrationEvent;
import com.selbero.azimov.util.CursorLoader;

import app.info.ProductBase;

import com.commonsware.cwac.merge.MergeAdapter;
import com.squareup.otto.Subscribe;

import androidx.loader.content.Loader;

/**
 * Display a list of events
 */
public class EventListFragment extends EmptyViewFragment {
    /**
     * Starts true so the first load scrolls. reload clears it for one load, and onLoadFinished
     * sets it back afterwards.
     */
    protected boolean skipNextCursorUpdate = true;

    @Override
    public void loadContent() {
        super.loadContent();
        // Headers go in before the cursor adapter, so they take the top positions that
        // onLoadFinished later subtracts.
        attachHeader(this.adapter);

        cursorAdapter = ProductBase.getInstance().createEventAdapter(getActivity(), null,
                rowClickListener);
        ((EventAdapter) cursorAdapter).enableReminder();
        ((EventAdapter) cursorAdapter).setShowTimeHeaders(true);
        ((EventAdapter) cursorAdapter).setUseAlternateTimeFormat(false);
        this.adapter.addAdapter(cursorAdapter);

        this.setListShown(false);
        restartLoader();
    }

    @Override
    public Drawable getEmptyIcon() {
        ThemeResources.DrawableBuilder builder = ThemeResources.DrawableBuilder.of(getAppContext());
        builder.withResource(DrawableRes.btn_event_favorite_0);
        return builder.build();
    }

    @Override
    protected CursorLoader createCursorLoader() {
        // Needs fragment arguments holding the "type" string array; with no arguments at all this
        // throws a NullPointerException.
        String[] types = getArguments().getStringArray("type");
        return VenueLoaderFactory.create(Controller.getAppContext(), types);
    }

    @Subscribe
    public void onCalendarChange(EventReminder reminder) {
        reload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Subscribe
    public void onRegistrationStateChanged(RegistrationEvent registrationChange) {
        // Only redraws the existing rows; no new query is run.
        cursorAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onReminderChange(EventReminderState state) {
        reload();
    }

    @Subscribe
    public void onStatusChange(FavoriteChange change) {
        reload();
    }

    @Override
    protected void reload() {
        skipNextCursorUpdate = false;
        super.reload();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loaderSubscription, Cursor cursor) {
        super.onLoadFinished(loaderSubscription, cursor);
        if (skipNextCursorUpdate) {
            int scrollPos = DateBadge.getScrollPosition(cursor);
            // Headers are whatever the merged list holds beyond the cursor rows. For example, 12
            // items with 10 events gives 2, so a scroll position of 5 selects row 7.
            int headers = getListView().getAdapter().getCount() - cursorAdapter.getCount();
            setSelection(scrollPos + headers);
        } else {
            skipNextCursorUpdate = true;
        }
    }

    protected void attachHeader(MergeAdapter header) {
        // Subclasses may add header views
    }

    protected View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ListView list = getListView();
            long id = EventAdapter.getItemIdFromTag(v);
            if (id > 0 && list != null) {
                selectedPosition = list.getPositionForView(v);
                // Turns the absolute list position into one that excludes the ListView's own
                // header views.
                selectedPosition -= list.getHeaderViewsCount();
                DateBadge badge = new DateBadge(id);
                badge.open();
            }
        }
    };
}
