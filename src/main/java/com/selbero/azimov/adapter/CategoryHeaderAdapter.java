/*
 * Wraps list item rows with an optional header row at position 0. Each position method asks
 * hasHeaderRow and, when the header is present, moves every other position down by one before
 * passing it to the superclass. The header exists only while the header text is set and the
 * underlying rows are not empty.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.util.ColorUtils;

/**
 * List items under a header title: the header row shows only while there are items.
 */
public class CategoryHeaderAdapter extends ListItemAdapter {

    /**
     * Null means no header row.
     */
    private String headerText;

    public CategoryHeaderAdapter(Context context) {
        super(context, (View.OnClickListener) null);
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
        // Refreshes the list because setting or clearing the text can add or remove the header
        // row.
        notifyDataSetChanged();
    }

    private boolean hasHeaderRow() {
        // With zero items the header is hidden too, so an empty list shows nothing.
        return headerText != null && super.getCount() > 0;
    }

    private int offset() {
        return hasHeaderRow() ? 1 : 0;
    }

    @Override
    public int getCount() {
        return super.getCount() + offset();
    }

    @Override
    public int getViewTypeCount() {
        // Adds one view type for the header so header views are never recycled as item views.
        return super.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeaderRow() && position == 0) {
            // The header's type equals the superclass's type count, which is one past its highest
            // type.
            return super.getViewTypeCount();
        }
        // Example: with a header and 3 items the count is 4, and position 2 maps to item 1.
        return super.getItemViewType(position - offset());
    }

    @Override
    public Object getItem(int position) {
        if (hasHeaderRow() && position == 0) {
            return headerText;
        }
        return super.getItem(position - offset());
    }

    @Override
    public long getItemId(int position) {
        if (hasHeaderRow() && position == 0) {
            // The header has no row id, so it returns -1.
            return -1;
        }
        return super.getItemId(position - offset());
    }

    @Override
    public boolean isEnabled(int position) {
        // The header row cannot be clicked.
        return !(hasHeaderRow() && position == 0) && super.isEnabled(position - offset());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (hasHeaderRow() && position == 0) {
            // The header view is built anew each time; convertView is not reused for it.
            return ColorUtils.DetailBuilder.create(context, headerText).build();
        }
        return super.getView(position - offset(), convertView, parent);
    }
}
