/*
 * Lists the events of an attendee item and reloads them whenever a FavoriteChange is posted on the
 * event bus. startLoader builds the agenda query on the disk thread, stores it in eventInfo, then
 * returns to the main thread to run the inherited startLoader. onCreateLoader reads eventInfo to
 * create the cursor loader, so the query must exist before loading starts. Bus delivery is limited
 * to the span between onStart and onStop.
 */
package com.selbero.azimov.agenda.rows;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.Controller;
import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.adapter.EventAdapter;
import com.selbero.azimov.agenda.FavoriteChange;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.Lifecycle;
import com.selbero.azimov.callbacks.Section;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.queries.QueryFactory;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Query;

import androidx.loader.content.Loader;

import com.squareup.otto.Subscribe;

/**
 * A section listing the events of a query built for the item. The query is
 * rebuilt whenever a favorite changes.
 */
public class EventSection2 extends ListSection2 implements Lifecycle {

    /**
     * Written on the disk thread and read on the main thread in onCreateLoader; null until the
     * first query has been built.
     */
    public Query eventInfo;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long eventId = EventAdapter.getItemIdFromTag(v);
            // The tapped row's tag holds the event id, which is opened as a DateBadge.
            new DateBadge(eventId).open();
        }
    };

    public EventSection2(Cursor item, FragmentHolder holder,
            DataObject modelItem) {
        super(item, holder, modelItem);
    }

    /**
     * Asynchronously load the event information
     */
    @Override
    protected void startLoader() {
        // load async
        ThreadManager.getDisk().execute(new Runnable() {
            @Override
            public void run() {
                // The item must be an Attendee for this cast to succeed.
                eventInfo = QueryFactory.getInstance()
                        .getAgendaQuery((Attendee) item);

                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Naming the superclass explicitly avoids calling this override again,
                        // which would start another background query instead of the loader.
                        EventSection2.super.startLoader();
                    }
                });
            }
        });
    }

    @Override
    protected BaseCursorAdapter createAdapter() {
        FragmentActivity context = getActivity();
        // Without an attached activity no adapter is built.
        if (context == null) {
            return null;
        }
        return new EventAdapter(context, null, clickListener);
    }

    @Override
    public Section.SectionVisibility getVisibility() {
        return super.getVisibility();
    }

    @Override
    public void onStart() {
        EventBus.instance.register(this);
    }

    @Override
    public void onStop() {
        EventBus.instance.unregister(this);
    }

    @Subscribe
    public void onFavoriteChange(FavoriteChange fc) {
        // Each favorite change rebuilds the query on the disk thread and then restarts loading.
        startLoader();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        return new CursorLoader(
                Controller.getAppContext(), eventInfo);
    }
}
