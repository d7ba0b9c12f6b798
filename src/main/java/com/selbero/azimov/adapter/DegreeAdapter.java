package com.selbero.azimov.adapter;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Degree rows: event rows with time, tier headers and favourite button as the favourites index
 * shows them, each row tagged with the degree's id.
 */
public class DegreeAdapter extends EventAdapter {

    public DegreeAdapter(FragmentActivity activity, View.OnClickListener clickListener) {
        super(activity, null, clickListener);
    }
}
