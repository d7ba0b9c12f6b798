/*
 * Lists the events of the selected item in a details screen. EventListAdapter builds the rows, and
 * the item's events loader supplies the cursor that ListSection2 passes to the adapter.
 */
package com.selbero.azimov.agenda.rows;

import android.database.Cursor;
import android.os.Bundle;

import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.adapter.EventListAdapter;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.model.ItemType;

import androidx.loader.content.Loader;

/**
 * Event list section
 *
 */
public class EventListSection2 extends ListSection2 {

    /**
     * Default constructor
     *
     * @param extras       Extra fields
     * @param activity     The supporting activity
     * @param selectedItem The selected item
     */
    public EventListSection2(Cursor extras, FragmentHolder activity, DataObject selectedItem) {
        super(extras, activity, selectedItem);
    }

    @Override
    protected BaseCursorAdapter createAdapter() {
        return new EventListAdapter(getActivity(), item);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Only EVENT items get a loader, so the cast to DateBadge happens only for them; for any
        // other type this returns null instead of a loader.
        return isType(ItemType.EVENT) ? ((DateBadge) item).createEventsLoader(getContext()) : null;
    }

}
