/*
 * Turns a tag search cursor into list rows and items. bindView and getItem both name the row's tag
 * through tagOf, which falls back to TagRepository when the query has no tag column.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.CursorAdapter;

import com.selbero.azimov.content.TagRepository;

/**
 * The tags a tag search suggests: rows of _id (the tag's serial) and, where the query has it, tag. Each item is the row's
 * tag as a {@link TagRepository.TagItem}, not yet selected.
 */
public class TagSuggestionAdapter extends CursorAdapter {

    public TagSuggestionAdapter(Context context, Cursor cursor) {
        // With flags 0 the adapter neither requeries nor registers a content observer on the
        // cursor.
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(tagOf(cursor));
    }

    @Override
    public Object getItem(int position) {
        // The base item is the cursor moved to that position, or null when there is no cursor.
        Cursor cursor = (Cursor) super.getItem(position);
        if (cursor == null) {
            return null;
        }
        // Each call builds a new, unselected TagItem from the serial and the tag.
        return new TagRepository.TagItem(cursor.getString(cursor.getColumnIndexOrThrow("_id")), tagOf(cursor), false);
    }

    /**
     * The row's tag: its tag column, else the tag of its serial.
     */
    private static String tagOf(Cursor cursor) {
        int index = cursor.getColumnIndex("tag");
        if (index >= 0) {
            return cursor.getString(index);
        }
        return TagRepository.findTagName(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
    }
}
