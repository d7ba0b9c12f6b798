/*
 * ViewFactory that inflates the ticket layout and fills it from a ListItem. createView inflates
 * without attaching and then calls bindView, so new and recycled views are bound the same way.
 */
package com.selbero.azimov.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.agenda.ListItem;
import com.selbero.azimov.callbacks.ViewFactory;

/**
 * Renderer of the active ticket on a details page: the ticket's title in its colour. Unlike the
 * schedule renderer, the ticket only shows its state here and does not open its page.
 */
public class ActiveTicketState implements ViewFactory {

    @Override
    public View createView(ListItem item, ViewGroup parent) {
        // attachToRoot is false: the parent only supplies layout params, and the caller adds the
        // view.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.schedule_ticket_view, parent, false);
        bindView(item, view);
        return view;
    }

    @Override
    public void bindView(ListItem item, View rootView) {
        TextView title = (TextView) rootView.findViewById(ResourceIds.tv_title);
        title.setTextColor(item.textColor);
        title.setText(item.title);
        rootView.setOnClickListener(null);
        // setClickable(false) must come after the listener call, because setOnClickListener makes
        // the view clickable again even when given null.
        rootView.setClickable(false);
    }
}
