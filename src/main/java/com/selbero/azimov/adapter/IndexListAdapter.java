/*
 * List item rows with a click listener. Sections are switched on after construction because that
 * constructor has no sections flag.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.view.View;

/**
 * Rows of an index list in alphabetical sections; a tap goes to the given listener.
 */
public class IndexListAdapter extends ListItemAdapter {

    public IndexListAdapter(Context context, View.OnClickListener clickListener) {
        super(context, clickListener);
        setSectionsEnabled(true);
    }
}
