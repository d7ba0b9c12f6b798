package com.selbero.azimov.adapter;

import android.content.Context;
import android.view.View;

/**
 * Event type rows: name, subtitle and picture, each row tagged with the event type's id.
 */
public class EventTypeAdapter extends ListItemAdapter {

    public EventTypeAdapter(Context context, View.OnClickListener clickListener) {
        super(context, clickListener);
    }
}
