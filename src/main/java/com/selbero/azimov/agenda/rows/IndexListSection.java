/*
 * Lists the items of a DayBadge through a ListItemAdapter. Any other item gets an empty loader, so
 * the list is simply empty.
 */
package com.selbero.azimov.agenda.rows;

import android.database.Cursor;
import android.os.Bundle;

import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.adapter.ListItemAdapter;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DayBadge;
import com.selbero.azimov.util.CursorLoader;

import androidx.loader.content.Loader;

/**
 * List section that shows index items
 *
 */

public class IndexListSection extends ListSection2 {

    /**
     * Create an index list section
     *
     * @param holder the holder
     * @param item   the item
     */
    public IndexListSection(Cursor cursor, FragmentHolder holder, DataObject item) {
        super(cursor, holder, item);
    }


    @Override
    protected BaseCursorAdapter createAdapter() {

        // The extra true argument is the one difference from ListSection's adapter; initialize
        // must run before the adapter is handed back.
        BaseCursorAdapter adapter = new ListItemAdapter(
                getActivity(),
                true
        );
        adapter.initialize();

        return adapter;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // badge days
        if (item instanceof DayBadge) {
            // Items other than DayBadge get an empty cursor loader rather than null.
            return ((DayBadge) item).createItemsLoader(getActivity());
        }
        // default loader
        return CursorLoader.createEmpty(getContext());
    }

}
