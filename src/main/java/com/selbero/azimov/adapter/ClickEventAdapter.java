/*
 * Event rows created without a cursor, so the cursor must be supplied later; row taps go to the
 * given click listener.
 */
package com.selbero.azimov.adapter;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Event rows that open through the given click listener.
 */
public class ClickEventAdapter extends EventAdapter {

    public ClickEventAdapter(FragmentActivity activity, View.OnClickListener clickListener) {
        super(activity, null, clickListener);
    }
}
