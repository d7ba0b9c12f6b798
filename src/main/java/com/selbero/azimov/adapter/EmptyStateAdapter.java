/*
 * An adapter of at most one disabled row that shows a fixed message. show and hide switch the row
 * count between 1 and 0 and notify the list only when the state really changes.
 */
package com.selbero.azimov.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * A single row with a message, shown while a list has nothing else to show.
 */
public class EmptyStateAdapter extends BaseAdapter {

    private final String message;
    /**
     * Starts false, so the adapter has no rows until show is called.
     */
    private boolean shown;

    public EmptyStateAdapter(String message) {
        this.message = message;
    }

    public void show() {
        // Calling show twice triggers only one refresh.
        if (!shown) {
            shown = true;
            notifyDataSetChanged();
        }
    }

    public void hide() {
        if (shown) {
            shown = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return shown ? 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        return message;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // The message row cannot be clicked.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled TextView is reused; any other view is replaced.
        TextView view = convertView instanceof TextView
                ? (TextView) convertView
                : new TextView(parent.getContext());
        // Converts 16 dp to pixels; at density 2.0 that gives 32 px on every side.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(message);
        return view;
    }
}
