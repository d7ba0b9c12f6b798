/*
 * Event rows that start without a cursor and also keep the record whose events they list. The
 * record is held as given and returned unchanged; this adapter never reads it.
 */
package com.selbero.azimov.adapter;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.content.DataObject;

/**
 * The event rows of one record (the events of a venue, a category, a person...).
 */
public class DataEventAdapter extends EventAdapter {

    /**
     * Only returned by getEvents; row binding never uses it.
     */
    private final DataObject events;

    public DataEventAdapter(FragmentActivity activity, DataObject events, View.OnClickListener clickListener) {
        super(activity, null, clickListener);
        this.events = events;
    }

    /**
     * The record whose events the rows show.
     */
    public DataObject getEvents() {
        return events;
    }
}
