/*
 * Rows with the message text as title and the time as subtitle. Both lines are aligned to the end
 * side for the attendee's own messages and to the start side for the others.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.ResourceIds;

/**
 * The messages of a direct message conversation (rows of
 * {@link com.selbero.azimov.content.queries.DirectMessageQueries#conversationLoader}): the message
 * as title and its time as subtitle, the attendee's own messages on the end side.
 */
public class DirectMessageAdapter extends BaseCursorAdapter {

    public DirectMessageAdapter(Fragment fragment) {
        // Starts with no cursor and no click listener, so the rows do not respond to taps.
        super(fragment.getActivity(), null, null);
    }

    @Override
    protected int getTitleColumn(Cursor cursor) {
        // Makes the base binding take the title from the "message" column instead of its default.
        return cursor.getColumnIndex("message");
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        int outgoingColumn = cursor.getColumnIndex("outgoing");
        // With no "outgoing" column, or any value other than 1, the message counts as incoming and
        // sits on the start side.
        boolean outgoing = outgoingColumn >= 0 && cursor.getInt(outgoingColumn) == 1;
        int gravity = outgoing ? Gravity.END : Gravity.START;
        TextView title = view.findViewById(ResourceIds.title);
        if (title != null) {
            title.setGravity(gravity);
        }
        TextView subtitle = view.findViewById(ResourceIds.subtitle);
        int timeColumn = cursor.getColumnIndex("timestamp");
        // A missing "timestamp" column passes null as the subtitle text.
        setText(subtitle, timeColumn < 0 ? null : cursor.getString(timeColumn));
        if (subtitle != null) {
            subtitle.setGravity(gravity);
        }
    }
}
