/*
 * Binds the shared row fields after BaseCursorAdapter's binding: subtitle text and a thumbnail
 * loaded by URL. The column helper returns an empty string for a missing column or a null value.
 * Subclasses such as EventTypeAdapter, GroupedCursorAdapter and ListAdapter2 call super.bindView
 * first and then change fields, so their values override these.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.util.ImageLoader;

/**
 * Rows of plain list items: the "name" column as title, the "subtitle" column below it and the
 * "picture_url" column as thumbnail (the thumbnail is hidden when there is none).
 */
public class ListItemAdapter extends BaseCursorAdapter {

    public ListItemAdapter(Context context) {
        // No click listener.
        this(context, null);
    }

    /**
     * @param sectionsEnabled whether the list is split in alphabetical sections
     */
    public ListItemAdapter(Context context, boolean sectionsEnabled) {
        // No click listener; the sections flag is applied after construction.
        this(context, null);
        setSectionsEnabled(sectionsEnabled);
    }

    public ListItemAdapter(Context context, View.OnClickListener clickListener) {
        super(context, null, clickListener);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        setText((TextView) view.findViewById(ResourceIds.subtitle), column(cursor, "subtitle"));

        View thumbnail = view.findViewById(ResourceIds.thumbnail);
        if (thumbnail instanceof ImageView) {
            String pictureUrl = column(cursor, "picture_url");
            // Hidden for an empty or missing URL, so a recycled row never shows a stale space.
            setVisible(thumbnail, !TextUtils.isEmpty(pictureUrl));
            if (!TextUtils.isEmpty(pictureUrl)) {
                // Loads only when there is a URL.
                ImageLoader.ImageRequest.create((ImageView) thumbnail, pictureUrl).load();
            }
        }
    }

    /**
     * The value of the named column of the current row, "" when the cursor has no such column.
     */
    protected static String column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        String value = index < 0 ? null : cursor.getString(index);
        // Null and missing values both become "", so callers never get null.
        return value == null ? "" : value;
    }
}
