/*
 * Plain list item rows with a click listener; nothing is added to ListItemAdapter beyond that
 * constructor.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.view.View;

/**
 * Rows of the attendee's favourites: name, subtitle and picture, each row tagged with its id.
 */
public class FavoriteAdapter extends ListItemAdapter {

    public FavoriteAdapter(Context context, View.OnClickListener clickListener) {
        super(context, clickListener);
    }
}
