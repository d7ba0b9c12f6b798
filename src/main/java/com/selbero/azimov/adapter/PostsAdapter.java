/*
 * Holds its own list of posts, replaced as a whole by setItems, and binds each post into the
 * platform's two-line layout. A click builds a Nav to "/psn_message" that carries the post's uuid
 * as its serial and hands it to Navigator.
 */
package com.selbero.azimov.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.ads.EventListLoader;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.content.Message2;
import com.selbero.azimov.util.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * The posts of the private social network: each row shows its writer (or the anonymous label)
 * and its text, and opens the post with its comments when clicked.
 */
public class PostsAdapter extends RecyclerView.Adapter<PostsAdapter.ViewHolder> {

    private final List<Message2> items = new ArrayList<>();
    private String filters;
    private EventListLoader loader;

    public void setItems(List<Message2> items) {
        // Copies the entries into the adapter's own list, so later changes to the caller's list
        // don't reach the rows; a null list leaves no rows.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        // Redraws every row, since nothing tells which posts changed.
        notifyDataSetChanged();
    }

    /**
     * @param filters the filter the posts were loaded with
     */
    public void setFilters(String filters) {
        this.filters = filters;
    }

    public void setLoader(EventListLoader loader) {
        this.loader = loader;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Message2 message = items.get(position);
        // The anonymous label also covers a post with no attendee, so getName is never called on
        // null.
        holder.writer.setText(message.isAnonymous() || message.getAttendee() == null
                ? holder.itemView.getContext().getString(StringResourceIds.session_live_stream_anonymous)
                : message.getAttendee().getName());
        holder.text.setText(message.getMessage());
        // Set on every bind so that a recycled row opens the post it now shows, not the one it
        // showed before.
        holder.itemView.setOnClickListener(v -> {
            Nav nav = new Nav("/psn_message");
            nav.setSerial(message.getUuid());
            Navigator.navigate(nav);
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView writer;
        final TextView text;

        ViewHolder(View view) {
            super(view);
            writer = view.findViewById(android.R.id.text1);
            text = view.findViewById(android.R.id.text2);
        }
    }
}
