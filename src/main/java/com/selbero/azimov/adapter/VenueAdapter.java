package com.selbero.azimov.adapter;

import android.content.Context;
import android.view.View;

/**
 * Venue rows of one venue type: name, subtitle and picture, each row tagged with the venue's id.
 */
public class VenueAdapter extends ListItemAdapter {

    private final String venueType;

    public VenueAdapter(Context context, View.OnClickListener clickListener) {
        this(context, "venue", clickListener);
    }

    public VenueAdapter(Context context, String venueType, View.OnClickListener clickListener) {
        super(context, clickListener);
        this.venueType = venueType;
    }

    public String getVenueType() {
        return venueType;
    }
}
