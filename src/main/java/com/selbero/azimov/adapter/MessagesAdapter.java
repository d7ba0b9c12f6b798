/*
 * Lays out one post as a flat list: row 0 is the post, and rows from 1 on are its comments, all in
 * the platform's two-line layout. Each row's writer line falls back to the anonymous label when
 * the item is anonymous or has no writer.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.Comment;
import com.selbero.azimov.content.Message2;

import java.util.List;

/**
 * A post of the private social network and its comments: the post first, then each comment in
 * its order, each row showing its writer (or the anonymous label) and its text.
 */
public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.ViewHolder> {

    private final Context context;
    private Message2 message;

    public MessagesAdapter(Message2 message, Context context) {
        this.message = message;
        this.context = context;
    }

    /**
     * Only swaps the post; no change is notified here, so the list shows the new post when it is
     * next bound or notified.
     */
    public void setMessage(Message2 message) {
        this.message = message;
    }

    @Override
    public int getItemCount() {
        if (message == null) {
            return 0;
        }
        List<Comment> comments = message.getCommentList();
        // For example, a post with 3 comments gives 4 rows; with a null comment list only the post
        // row exists.
        return 1 + (comments == null ? 0 : comments.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (position == 0) {
            holder.bind(message.isAnonymous() ? null : message.getAttendee(), message.getMessage());
        } else {
            // Positions are shifted by one for the post row: position 2 is comment index 1.
            Comment comment = message.getCommentList().get(position - 1);
            holder.bind(comment.isAnonymous() ? null : comment.getSender(), comment.getMessage());
        }
    }

    /**
     * Not static, so bind can read the adapter's context for the anonymous label.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView writer;
        private final TextView text;

        ViewHolder(View view) {
            super(view);
            writer = view.findViewById(android.R.id.text1);
            text = view.findViewById(android.R.id.text2);
        }

        void bind(Attendee attendee, String message) {
            writer.setText(attendee == null ? context.getString(StringResourceIds.session_live_stream_anonymous) : attendee.getName());
            text.setText(message);
        }
    }
}
