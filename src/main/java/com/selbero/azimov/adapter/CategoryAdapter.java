/*
 * List item rows that also remember which category table they were built for. A cursor given to
 * the constructor goes in at once through changeCursor, so the rows show without a later cursor
 * swap.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

/**
 * Category rows of one category table (event_category, event_type_category, venue_category):
 * the category's name, each row tagged with the category's id.
 */
public class CategoryAdapter extends ListItemAdapter {

    private final String categoryType;

    public CategoryAdapter(Context context, Cursor cursor, String categoryType) {
        // Passes a null listener, so rows from this constructor have no click handler of their
        // own.
        this(context, cursor, null, categoryType);
    }

    public CategoryAdapter(Context context, Cursor cursor, View.OnClickListener clickListener, String categoryType) {
        super(context, clickListener);
        this.categoryType = categoryType;
        // With a null cursor the adapter stays empty until a cursor is set later.
        if (cursor != null) {
            changeCursor(cursor);
        }
    }

    /**
     * The category table the rows come from.
     */
    public String getCategoryType() {
        return categoryType;
    }
}
