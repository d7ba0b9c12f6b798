/*
 * Picks a list adapter and a loader from the runtime class of the item. A DayBadge gets a
 * GroupedCursorAdapter, a Venue gets a LoginAuthenticatorV2, and any other item gets an event
 * adapter from ProductBase whose row taps open the tapped event. The loader is the item's related
 * loader for DayBadge, DateBadge and Venue items and a default CursorLoader for everything else.
 */
package com.selbero.azimov.agenda.rows;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.adapter.EventAdapter;
import com.selbero.azimov.adapter.GroupedCursorAdapter;
import com.selbero.azimov.adapter.LoginAuthenticatorV2;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.DayBadge;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.util.CursorLoader;

import app.info.ProductBase;

import androidx.loader.content.Loader;

/**
 * A list section whose adapter depends on the type of the item.
 */
public class EventListSection3 extends ListSection2 {

    public EventListSection3(Cursor item, FragmentHolder holder,
            DataObject modelItem) {
        super(item, holder, modelItem);
    }

    @Override
    protected BaseCursorAdapter createAdapter() {
        FragmentActivity context = getActivity();
        BaseCursorAdapter adapter = null;

        // Without an attached activity no adapter is built and null is returned.
        if (context != null) {
            if (item instanceof DayBadge) {
                adapter = new GroupedCursorAdapter(context);
                // A list of venues, have a custom adapter
            } else if (item instanceof Venue) {
                adapter = new LoginAuthenticatorV2(context);
            } else {
                adapter = ProductBase.getInstance().createEventAdapter(
                        context,
                        null,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The tapped row carries its event id in its tag; a DateBadge
                                // built from that id opens the event.
                                long eventId = EventAdapter
                                        .getItemIdFromTag(v);
                                DateBadge event = new DateBadge(eventId);
                                event.open();
                            }
                        });
            }
            // Whichever branch produced the adapter, it is initialized here before being returned.
            adapter.initialize();
        }

        return adapter;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A DateBadge that is not also a DayBadge or Venue uses its related loader here, but gets
        // the ProductBase event adapter in createAdapter.
        if (item instanceof DayBadge || item instanceof DateBadge
                || item instanceof Venue)
            return item.getRelatedLoader(context);
        else
            return CursorLoader.createDefault(getContext());
    }

}
