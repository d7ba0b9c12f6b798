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
import com.selbero.azimov.content.loaders.VenueLoaderFactory;
import com.selbero.azimov.services.RegistrationStateChangedEvent;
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
     * True means the next cursor result scrolls to the date position; reload clears it once so a
     * data refresh keeps the current scroll.
     */
    protected boolean skipNextCursorUpdate = true;

    @Override
    public void loadContent() {
        super.loadContent();
        // Headers are attached before the event adapter so they sit above the rows in the merge
        // adapter.
        attachHeader(this.mergeAdapter);

        adapter = ProductBase.getInstance().createEventAdapter(getActivity(), null,
                rowClickListener);
        ((EventAdapter) adapter).enableReminder();
        ((EventAdapter) adapter).setShowTimeHeaders(true);
        ((EventAdapter) adapter).setUseAlternateTimeFormat(false);
        this.mergeAdapter.addAdapter(adapter);

        this.d(false);
        restartLoader();
    }

    @Override
    public Drawable getEmptyIcon() {
        ThemeResources.DrawableBuilder builder = ThemeResources.DrawableBuilder.from(getAppContext());
        builder.setResource(DrawableRes.btn_event_favorite_0);
        return builder.build();
    }

    @Override
    protected CursorLoader setupBannerAds() {
        // Throws if the fragment was created without arguments.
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
    public void onRegistrationStateChanged(RegistrationStateChangedEvent registrationChange) {
        adapter.notifyDataSetChanged();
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
        super.a(loaderSubscription, cursor);
        if (skipNextCursorUpdate) {
            int scrollPos = DateBadge.getScrollPosition(cursor);
            // Header rows are the merge adapter count minus the event rows, so the scroll target
            // is offset past them; e.g. 2 headers and date position 5 gives 7.
            int headers = X().getAdapter().getCount() - adapter.getCount();
            e(scrollPos + headers);
        } else {
            // After one skipped scroll the flag is set again so later cursor results scroll as
            // usual.
            skipNextCursorUpdate = true;
        }
    }

    protected void attachHeader(MergeAdapter header) {
        // Subclasses may add header views
    }

    protected View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ListView list = X();
            long id = EventAdapter.getItemIdFromTag(v);
            if (id > 0 && list != null) {
                clickedPosition = list.getPositionForView(v);
                // Converts the list position to an index within the adapter by removing header
                // rows.
                clickedPosition -= list.getHeaderViewsCount();
                DateBadge badge = new DateBadge(id);
                badge.open();
            }
        }
    };
}
