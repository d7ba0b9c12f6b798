/*
 * Lists the child items of a day badge or a venue through a ListItemAdapter. The loader comes from
 * the item's own createListLoader.
 */
package com.selbero.azimov.agenda.rows;

import android.database.Cursor;
import android.os.Bundle;

import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.adapter.ListItemAdapter;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DayBadge;
import com.selbero.azimov.content.Venue;

import androidx.loader.content.Loader;

/**
 * List section for day and venue items
 *
 */

public class ListSection extends ListSection2 {

    /**
     * Create a list section
     *
     * @param holder the holder
     * @param item   the badge
     */
    public ListSection(Cursor cursor, FragmentHolder holder, DataObject item) {
        super(cursor, holder, item);
    }


    @Override
    protected BaseCursorAdapter createAdapter() {

        BaseCursorAdapter adapter = new ListItemAdapter(
                getActivity()
        );
        // The adapter is initialized before the list receives it.
        adapter.initialize();

        return adapter;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // default loader
        Loader<Cursor> loader = null;
        // badge days
        if (item instanceof DayBadge) {
            // Both branches ask the item for its own list loader, passing the context.
            loader = ((DayBadge) item).createListLoader(getContext());
        }
        // badge venue
        else if (item instanceof Venue) {
            loader = ((Venue) item).createListLoader(getContext());
        }
        // Items that are neither DayBadge nor Venue get a null loader.
        return loader;
    }

}
