/*
 * Shows at most one row, the view handed to setView, and none after removeView; each change
 * notifies the list so it redraws. The row is never enabled, and the same view object is returned
 * for it whatever view the list offers to recycle.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * One row holding a given view (a loading card, say) until it is removed.
 */
public class LoadingAdapter extends BaseAdapter {

    private final Context context;
    private View view;

    public LoadingAdapter(Context context) {
        this.context = context;
    }

    public void setView(View view) {
        this.view = view;
        notifyDataSetChanged();
    }

    public void removeView() {
        // Notifies only when a view was set, so repeated removals don't refresh the list.
        if (view != null) {
            view = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return view != null ? 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return view;
    }
}
