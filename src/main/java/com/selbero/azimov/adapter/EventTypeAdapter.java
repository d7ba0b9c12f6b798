/*
 * List item rows that add a count badge. The count shows only while counts are visible and the
 * row's "count" value is not empty.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selbero.azimov.ResourceIds;

/**
 * Event type rows: name, subtitle and picture, each row tagged with the event type's id; the
 * row's "count" column (how many sessions have the type) shows while counts are visible.
 */
public class EventTypeAdapter extends ListItemAdapter {

    /**
     * Starts true, so counts show until they are turned off.
     */
    private boolean countsVisible = true;

    public EventTypeAdapter(Context context, View.OnClickListener clickListener) {
        super(context, clickListener);
    }

    public void setCountsVisible(boolean countsVisible) {
        // Refreshes the rows only when the value really changes.
        if (this.countsVisible != countsVisible) {
            this.countsVisible = countsVisible;
            notifyDataSetChanged();
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        View count = view.findViewById(ResourceIds.count);
        // Layouts without a count TextView are left untouched.
        if (count instanceof TextView) {
            // Returns an empty string when the column is missing, which hides the badge.
            String value = column(cursor, "count");
            setVisible(count, countsVisible && !TextUtils.isEmpty(value));
            ((TextView) count).setText(value);
        }
    }
}
