/*
 * Binds the rows of a session's message cursor. The base adapter fills each row with the message
 * column as its title, then the anonymous label and click handling are set. setSelectedMessage
 * switches between the stream and a message's replies and notifies, so every visible row is bound
 * again and gains or loses its click listener.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.content.live.SessionMessages;
import com.selbero.azimov.fragments.SessionLiveStreamFragment;
import com.selbero.azimov.model.MessageItem;

/**
 * The messages of a session's live stream, from the rows of {@link SessionMessages}: each row
 * shows the message, marked when it was sent anonymously. While
 * no message is selected, a row click hands its position to the listener to open its replies;
 * with a message selected the rows are its replies and take no clicks.
 */
public class MessageCursorAdapter extends BaseCursorAdapter {

    private final SessionLiveStreamFragment.OnPositionListener positionListener;
    private MessageItem selectedMessage;

    public MessageCursorAdapter(Context context, Fragment fragment, String sessionId,
                                SessionLiveStreamFragment.OnPositionListener positionListener) {
        super(context, null, null);
        this.positionListener = positionListener;
    }

    /**
     * @param selectedMessage the message whose replies are shown, null for the stream
     */
    public void setSelectedMessage(MessageItem selectedMessage) {
        this.selectedMessage = selectedMessage;
        notifyDataSetChanged();
    }

    @Override
    protected int getTitleColumn(Cursor cursor) {
        // getColumnIndex returns -1 when the query has no message column.
        return cursor.getColumnIndex("message");
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // Read now, because the cursor moves on to other rows before a click; the lambda keeps
        // this row's position.
        final int position = cursor.getPosition();

        View subtitle = view.findViewById(ResourceIds.subtitle);
        if (subtitle instanceof TextView) {
            // getColumnIndexOrThrow throws if the column is missing. Any value other than 0 marks
            // the message anonymous, and other rows get an empty text so a recycled row loses the
            // label.
            boolean anonymous = cursor.getInt(cursor.getColumnIndexOrThrow("anonymous")) != 0;
            ((TextView) subtitle).setText(anonymous ? context.getString(StringResourceIds.session_live_stream_anonymous) : "");
        }

        if (selectedMessage == null && positionListener != null) {
            setClickListener(view, v -> positionListener.onPositionSelected(position));
        } else {
            // Clears the listener explicitly, since a recycled row may still hold one set when it
            // was bound in the stream.
            setClickListener(view, null);
        }
    }
}
