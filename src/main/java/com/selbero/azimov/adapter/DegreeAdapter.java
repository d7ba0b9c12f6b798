package com.selbero.azimov.adapter;

import android.content.Context;
import android.view.View;

/**
 * Degree rows: name and subtitle, each row tagged with the degree's id.
 */
public class DegreeAdapter extends ListItemAdapter {

    public DegreeAdapter(Context context, View.OnClickListener clickListener) {
        super(context, clickListener);
    }
}
