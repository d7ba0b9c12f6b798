package com.selbero.azimov.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.agenda.ListItem;
import com.selbero.azimov.callbacks.ViewFactory;
import com.selbero.azimov.util.Navigator;

/**
 * Renderer for the schedule page.
 *
 */
public class ScheduleTicketRenderer implements ViewFactory {


    @Override
    public View createView(ListItem item, ViewGroup parent) {
        // create the view
        final LayoutInflater inflater = LayoutInflater.from(Controller.getAppContext());
        // Passing false leaves the inflated layout unattached to parent, so the returned view is
        // the ticket root itself.
        final View view = inflater.inflate(LayoutIds.schedule_ticket_view, parent, false);

        // bind the view
        bindView(item, view);

        return view;
    }

    /**
     * Bind the event to the given view
     *
     * @param item        the item to bind
     * @param rootView the root view
     */
    @Override
    public void bindView(final ListItem item, final View rootView) {
        TextView title = (TextView) rootView.findViewById(ResourceIds.tv_title);
        title.setTextColor(item.textColor);
        title.setText(item.title);

        // A click always opens item.url through the in-app "/web" route.
        rootView.setOnClickListener(v -> {
            Nav nav = new Nav("/web");
            nav.setTargetUrl(item.url);
            Navigator.navigate(nav);
        });
    }
}
