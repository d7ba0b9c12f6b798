/*
 * Feeds TagItems to a RecyclerView through TagViewHolder rows and passes the AttendeeTagsView
 * listener into every bind, so row taps reach it. The list starts empty and setTags replaces it as
 * a whole. The caller must notify the adapter afterwards, as AttendeeTagsFragment.setData does.
 */
package com.pritelor.core.fragment.attendeetags.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.core.fragment.attendeetags.AttendeeTagsView;
import com.pritelor.core.fragment.attendeetags.TagItem;
import com.selbero.azimov.LayoutIds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class TagsAdapter extends RecyclerView.Adapter<TagViewHolder> {

    private AttendeeTagsView listener;

    /**
     * Shared empty list until setTags runs, so getItemCount returns 0 before data arrives.
     */
    private List<TagItem> tags = Collections.EMPTY_LIST;

    public TagsAdapter(AttendeeTagsView listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        holder.bindTag(this.tags.get(position), listener);
    }

    public void setTags(Collection<TagItem> tags) {
        // Copies into a new ArrayList, so later changes to the caller's collection do not affect
        // the rows and get(position) works whatever the Collection type.
        this.tags = new ArrayList<>(tags);
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.row_attendee_tag, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }
}
