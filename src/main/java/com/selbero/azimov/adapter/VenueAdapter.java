/*
 * Extends ListItemAdapter's rows with a checkmark. The two shorter constructors fill in the venue
 * type "venue" and no selected set, and without a set bindView leaves the checkmark alone.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.selbero.azimov.ResourceIds;

import java.util.Set;

/**
 * Venue rows of one venue type: name, subtitle and picture, each row tagged with the venue's id.
 * Given a set of selected ids (a filter's), a row's checkmark shows whether its venue is in it.
 */
public class VenueAdapter extends ListItemAdapter {

    private final String venueType;
    private final Set<Long> selectedIds;

    public VenueAdapter(Context context, View.OnClickListener clickListener) {
        this(context, "venue", clickListener);
    }

    public VenueAdapter(Context context, String venueType, View.OnClickListener clickListener) {
        this(context, venueType, clickListener, null);
    }

    public VenueAdapter(Context context, String venueType, View.OnClickListener clickListener,
                        Set<Long> selectedIds) {
        super(context, clickListener);
        this.venueType = venueType;
        this.selectedIds = selectedIds;
    }

    public String getVenueType() {
        return venueType;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        if (selectedIds == null) {
            return;
        }
        View checkmark = view.findViewById(ResourceIds.checkmark);
        if (checkmark != null) {
            Object id = view.getTag();
            // Only a Long tag can match. setSelected is called for every bound row, so a recycled
            // row loses a stale check; a row tagged 12L is checked when the set holds 12L.
            checkmark.setSelected(id instanceof Long && selectedIds.contains(id));
        }
    }
}
