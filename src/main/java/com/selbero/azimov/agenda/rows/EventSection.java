/*
 * Shows the events belonging to a DateBadge item as a cursor-backed list. The product-level
 * factory builds the adapter, and each row opens its event through ExternalIntents using the id
 * stored in the row's tag.
 */
package com.selbero.azimov.agenda.rows;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.adapter.EventAdapter;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.ExternalIntents;

import androidx.loader.content.Loader;

import app.info.ProductBase;

/**
 * List section that display the events
 *
 */

public class EventSection extends ListSection2 {

    /**
     * Create an event section
     *
     * @param holder the holder
     * @param item   the item
     */
    public EventSection(Cursor cursor, FragmentHolder holder, DataObject item) {
        super(cursor, holder, item);
    }


    @Override
    protected BaseCursorAdapter createAdapter() {

        EventAdapter adapter = ProductBase.getInstance().createEventAdapter(
                getActivity(),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked row's tag carries the event id, which the adapter decodes
                        // here.
                        ExternalIntents.open(EventAdapter.getItemIdFromTag(v));
                    }
                }
        );

        // The alternate time format is turned on for every adapter created by this section.
        adapter.setUseAlternateTimeFormat(true);
        return adapter;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // default loader
        Loader<Cursor> loader = null;
        // badge events...
        if (item instanceof DateBadge) {
            // Items that are not DateBadges get a null loader, so no events load for them.
            loader = ((DateBadge) item).createEventsLoader(getActivity());
        }
        return loader;
    }

}
