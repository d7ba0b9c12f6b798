/*
 * Event rows whose cursor and click listener are handed to EventAdapter at construction, unlike
 * the variants that start with no cursor.
 */
package com.selbero.azimov.adapter;

import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Event rows over a cursor that is already loaded.
 */
public class CursorEventAdapter extends EventAdapter {

    public CursorEventAdapter(FragmentActivity activity, Cursor cursor, View.OnClickListener clickListener) {
        super(activity, cursor, clickListener);
    }
}
