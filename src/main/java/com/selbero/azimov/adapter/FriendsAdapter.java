/*
 * List item rows whose tag becomes a ShareRequest built from the cursor's first four columns. The
 * header text is only held for callers.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import app.worker.ShareRequest;

/**
 * Rows of the friends who share their schedule. The cursor's first four columns are the share's
 * id, the friend's serial, name and picture; each row is tagged with the friend's ShareRequest.
 */
public class FriendsAdapter extends ListItemAdapter {

    private String headerText;

    /**
     * No click listener; alphabetical sections on or off.
     */
    public FriendsAdapter(Context context, boolean sectionsEnabled) {
        super(context, sectionsEnabled);
    }

    /**
     * Click listener; sections left at the default.
     */
    public FriendsAdapter(Context context, View.OnClickListener clickListener) {
        super(context, clickListener);
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // Replaces any tag set by super.bindView. The columns are read by index, so the query's
        // column order must match.
        view.setTag(new ShareRequest(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                cursor.getString(3)));
    }
}
