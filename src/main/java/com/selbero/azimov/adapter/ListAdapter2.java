/*
 * Attendee rows built on the list item binding. The title falls back to first and last name when
 * there is no "name" column, and the company replaces the subtitle. The header title is only held
 * for callers.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.selbero.azimov.ResourceIds;

/**
 * Attendee rows: the attendee's name, company and picture (as a {@link ListItemAdapter} row).
 * Each row is tagged with the attendee's id (Long), which the click listener reads.
 */
public class ListAdapter2 extends ListItemAdapter {

    private String headerTitle;

    public ListAdapter2(Context context) {
        // Without a click listener.
        this(context, null);
    }

    public ListAdapter2(Context context, View.OnClickListener clickListener) {
        super(context, clickListener);
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    /**
     * The "name" column when the cursor has one, else first and last name; the company below it.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        TextView title = view.findViewById(ResourceIds.title);
        // Only when the cursor has no "name" column.
        if (title != null && cursor.getColumnIndex("name") < 0) {
            // Missing parts become empty strings, and trim drops the extra space: first "Ada" with
            // no last name gives "Ada"; with neither, the title is empty.
            String name = (column(cursor, "first_name") + " " + column(cursor, "last_name")).trim();
            title.setText(name);
        }
        // Overwrites the "subtitle" text that ListItemAdapter set.
        setText((TextView) view.findViewById(ResourceIds.subtitle), column(cursor, "company"));
    }
}
