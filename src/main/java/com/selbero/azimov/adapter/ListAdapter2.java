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
 * Attendee rows: the attendee's name, company and picture. Each row is tagged with the attendee's
 * id (Long), which the click listener reads.
 */
public class ListAdapter2 extends BaseCursorAdapter {

    private String headerTitle;

    public ListAdapter2(Context context) {
        this(context, null);
    }

    public ListAdapter2(Context context, View.OnClickListener clickListener) {
        super(context, null, clickListener);
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    /**
     * The "name" column when the cursor has one, else first and last name.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        TextView title = view.findViewById(ResourceIds.title);
        if (title != null && cursor.getColumnIndex("name") < 0) {
            String name = (column(cursor, "first_name") + " " + column(cursor, "last_name")).trim();
            title.setText(name);
        }
        setText((TextView) view.findViewById(ResourceIds.subtitle), column(cursor, "company"));

        View thumbnail = view.findViewById(ResourceIds.thumbnail);
        if (thumbnail instanceof ImageView) {
            String pictureUrl = column(cursor, "picture_url");
            setVisible(thumbnail, !TextUtils.isEmpty(pictureUrl));
            if (!TextUtils.isEmpty(pictureUrl)) {
                ImageLoader.ImageRequest.create((ImageView) thumbnail, pictureUrl).load();
            }
        }
    }

    private static String column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        String value = index < 0 ? null : cursor.getString(index);
        return value == null ? "" : value;
    }
}
