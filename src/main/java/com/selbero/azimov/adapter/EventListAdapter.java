/*
 * Event rows that start without a cursor or a click listener and keep the record whose events they
 * list. It also holds a multiple venues flag and reports whether any of the inherited header
 * switches is on.
 */
package com.selbero.azimov.adapter;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.content.DataObject;

/**
 * The event rows of one record (the events of a venue, a category, a person...).
 */
public class EventListAdapter extends EventAdapter {

    private final DataObject item;
    /**
     * Defaults to false; it is only stored and returned.
     */
    private boolean multipleVenues;

    public EventListAdapter(FragmentActivity activity, DataObject item) {
        super(activity, null, null);
        this.item = item;
    }

    public DataObject getItem() {
        return item;
    }

    /**
     * Whether the rows are split under time, name or top headers.
     */
    public boolean hasHeaders() {
        // True when any one of the three inherited header flags is set.
        return showTimeHeaders || showNameHeaders || showTopHeader;
    }

    /**
     * Whether the events take place at more than one venue.
     */
    public boolean isMultipleVenues() {
        return multipleVenues;
    }

    public void setMultipleVenues(boolean multipleVenues) {
        this.multipleVenues = multipleVenues;
    }
}
