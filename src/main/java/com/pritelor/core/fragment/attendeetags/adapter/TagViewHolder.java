/*
 * Holds one tag row and binds a TagItem to it: the row's text view shows the name, and tapping
 * that text passes the tag id to the listener.
 */
package com.pritelor.core.fragment.attendeetags.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.core.fragment.attendeetags.AttendeeTagsView;
import com.pritelor.core.fragment.attendeetags.TagItem;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.view.AzimovTextView;

public class TagViewHolder extends RecyclerView.ViewHolder {

    private AzimovTextView tagNameView;

    public TagViewHolder(View itemView) {
        super(itemView);
        // Looked up once per holder, so binding does not search the view tree again.
        tagNameView = itemView.findViewById(ResourceIds.txt_tag_name);
    }

    public void bindTag(TagItem object, AttendeeTagsView listener) {
        final TagItem tag = object;

        tagNameView.setText(object.getName());
        // Each bind sets a new listener in place of the old one, so a recycled row reports the tag
        // it currently shows.
        tagNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openTagList(tag.getId());
            }
        });
    }
}
