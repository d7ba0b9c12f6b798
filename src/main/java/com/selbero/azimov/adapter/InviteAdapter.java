/*
 * An empty state row that reuses EmptyStateAdapter's show and hide counting and replaces the row
 * view with the invite layout. The title falls back to the invite subject when the share key is
 * empty. The body is always the invite text, and the utility button starts the invite from the
 * activity that hosts the row.
 */
package com.selbero.azimov.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;

import app.config.LocalizedStrings;
import app.info.ProductBase;

/**
 * The empty state of a friends list: one row asking the attendee to invite friends, shown only
 * while the list has no friends. The row's title is the list's share key text (the invite
 * subject when there is none); its button sends the invite.
 */
public class InviteAdapter extends EmptyStateAdapter {

    public InviteAdapter(String shareKey) {
        // The share key is stored as the message and read back through getItem.
        super(shareKey);
    }

    public void showEmptyState() {
        show();
    }

    public void hideEmptyState() {
        hide();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String shareKey = (String) getItem(position);
        // Any recycled view is reused, since this adapter only makes rows from this layout.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(LayoutIds.empty_message, parent, false);
        TextView title = view.findViewById(ResourceIds.empty_title);
        if (title != null) {
            // An empty or null key shows the localized invite subject instead.
            title.setText(TextUtils.isEmpty(shareKey) ? LocalizedStrings.getShareMySchedInviteSubject() : shareKey);
        }
        TextView subtitle = view.findViewById(ResourceIds.empty_subtitle);
        if (subtitle != null) {
            subtitle.setText(LocalizedStrings.getShareMySchedInviteBody());
        }
        View button = view.findViewById(ResourceIds.btn_utility);
        if (button != null) {
            // The listener is set again on every bind, so a recycled row never keeps an older one.
            button.setOnClickListener(v -> {
                // Nothing happens when the view's context is not an Activity, such as a wrapped
                // context.
                if (v.getContext() instanceof Activity) {
                    ProductBase.getInstance().createPlayerConfig().invite((Activity) v.getContext());
                }
            });
        }
        return view;
    }
}
