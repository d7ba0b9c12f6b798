/*
 * Event rows that start with no cursor, which the list supplies after loading; taps go to the
 * given click listener.
 */
package com.selbero.azimov.adapter;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Event rows that start without a cursor; the list hands the cursor in once it is loaded.
 */
public class ItemEventAdapter extends EventAdapter {

    public ItemEventAdapter(FragmentActivity activity, View.OnClickListener clickListener) {
        super(activity, null, clickListener);
    }
}
