/*
 * Lists indexable content for an item: event-type items load the index of a DateBadge, index-type
 * items load the index of a DayBadge, and everything else gets an empty cursor. The adapter and
 * the type-specific loaders are created only while an activity is attached.
 */
package com.selbero.azimov.agenda.rows;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.adapter.IndexAdapter;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DayBadge;
import com.selbero.azimov.model.ItemType;
import com.selbero.azimov.util.CursorLoader;

import androidx.loader.content.Loader;

/**
 * Row that list indexable content
 *
 */

public class IndexSection extends ListSection2 {


    /**
     * Create an index section
     *
     * @param holder the holder
     * @param item   the badge
     */
    public IndexSection(Cursor cursor, FragmentHolder holder, DataObject item) {
        super(cursor, holder, item);
    }


    @Override
    protected BaseCursorAdapter createAdapter() {
        BaseCursorAdapter adapter = null;
        // Without an activity, no adapter is created and null is returned.
        if (getActivity() != null) {
            IndexAdapter it = new IndexAdapter(getActivity());
            it.initialize();
            adapter = it;
        }
        return adapter;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // default loader
        Loader<Cursor> loader = CursorLoader.createEmpty(getContext());

        FragmentActivity context = getActivity();

        if (context != null) {
            // badge events...
            if (isType(ItemType.EVENT)) {
                // The EVENT type is taken to mean the item is a DateBadge; any other class here
                // would throw ClassCastException.
                loader = ((DateBadge) item).createIndexLoader(context);
            }
            // badge days
            else if (isType(ItemType.INDEX)) {
                // Likewise, the INDEX type requires the item to be a DayBadge.
                loader = ((DayBadge) item).createIndexLoader(context);
            }
        }
        return loader;
    }
}
