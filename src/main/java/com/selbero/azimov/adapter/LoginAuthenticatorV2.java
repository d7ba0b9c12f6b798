/*
 * Binds venue rows from a cursor. The base adapter fills each row first, then the subtitle column
 * is written and the thumbnail hidden. Every constructor ends in the two-argument one, which
 * passes a null cursor, and the fragment constructors use the fragment's activity as context.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.ResourceIds;

/**
 * Venue rows: the venue's name and subtitle. Each row is tagged with the venue's id (Long), which
 * the click listener reads.
 */
public class LoginAuthenticatorV2 extends BaseCursorAdapter {

    private String headerTitle;

    public LoginAuthenticatorV2(Context context) {
        this(context, null);
    }

    public LoginAuthenticatorV2(Context context, View.OnClickListener clickListener) {
        super(context, null, clickListener);
    }

    public LoginAuthenticatorV2(Fragment fragment) {
        this(fragment.getActivity(), null);
    }

    public LoginAuthenticatorV2(Fragment fragment, View.OnClickListener clickListener) {
        this(fragment.getActivity(), clickListener);
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // getColumnIndex gives -1 when the query has no subtitle column; the text is then set to
        // null instead of reading a missing column.
        int subtitle = cursor.getColumnIndex("subtitle");
        setText((TextView) view.findViewById(ResourceIds.subtitle), subtitle < 0 ? null : cursor.getString(subtitle));
        setVisible(view.findViewById(ResourceIds.thumbnail), false);
    }
}
