/*
 * Shows the favorites of an item, loaded through the item's favorites loader, with an adapter
 * chosen by the item's class. A DateBadge gets an event adapter from ProductBase that uses the
 * alternate time format and passes the tapped row's id to ExternalIntents.showEvent. A Venue gets
 * a LoginAuthenticatorV2, and any other item, or a missing activity, leaves the adapter null.
 */
package com.selbero.azimov.agenda.rows;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.adapter.EventAdapter;
import com.selbero.azimov.adapter.LoginAuthenticatorV2;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.ExternalIntents;
import com.selbero.azimov.content.Venue;

import app.info.ProductBase;

import androidx.loader.content.Loader;

/**
 * A list section showing events or venues of an item.
 */
public class FavoriteListSection extends ListSection2 {

    public FavoriteListSection(Cursor item, FragmentHolder holder,
            DataObject modelItem) {
        super(item, holder, modelItem);
    }

    @Override
    protected BaseCursorAdapter createAdapter() {
        FragmentActivity context = getActivity();
        BaseCursorAdapter adapter = null;

        if (context != null) {
            if (item instanceof DateBadge) {
                EventAdapter eventAdapter = ProductBase.getInstance().createEventAdapter(
                        context,
                        null,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The event id is read from the tag of the tapped row.
                                ExternalIntents.showEvent(
                                        EventAdapter.getItemIdFromTag(v));
                            }
                        });
                adapter = eventAdapter;
                // Applied after the assignment, but adapter refers to the same object, so the
                // setting still takes effect.
                eventAdapter.setUseAlternateTimeFormat(true);
                // A list of venues, have a custom adapter
            } else if (item instanceof Venue) {
                // Unlike the event branch, no settings are applied to the venue adapter.
                adapter = new LoginAuthenticatorV2(context);
            }
        }

        return adapter;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return item.getFavoritesLoader(context);
    }

}
