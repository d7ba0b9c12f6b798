/*
 * List item rows with alphabetical sections always on and no click listener.
 */
package com.selbero.azimov.adapter;

import android.content.Context;

/**
 * Rows of an index: list items in alphabetical sections.
 */
public class IndexAdapter extends ListItemAdapter {

    public IndexAdapter(Context context) {
        super(context, true);
    }
}
