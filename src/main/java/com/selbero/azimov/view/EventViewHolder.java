/*
 * Caches the views of a row's root by id in a SparseArray, so each found id is looked up in the
 * view tree only once, and keeps the row's event id, which is -1 until set.
 */
package com.selbero.azimov.view;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds the views of a list row, found once by id and kept for the next binding, and the id of
 * the event the row shows.
 */
public class EventViewHolder {

    private final View root;
    private final SparseArray<View> views = new SparseArray<>();
    private long eventId = -1;

    public EventViewHolder(View root) {
        this.root = root;
    }

    /**
     * @return the view of the row with the given id, or null if the row has none
     */
    public View findView(int id) {
        View view = views.get(id);
        // Misses are not cached, so an id the row lacks is searched again on every call.
        if (view == null) {
            view = root.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return view;
    }

    /**
     * Keeps a view that was added to the row after it was made, under the given id.
     */
    public void putView(int id, View view) {
        // Replaces any view already cached under the id.
        views.put(id, view);
    }

    public View getRoot() {
        return root;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }
}
