/*
 * Header row that fills the base section view with the meeting's name and, when present, its
 * location, both aligned with the gravity passed in.
 */
package com.selbero.azimov.agenda.rows;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.Meeting;
import com.selbero.azimov.model.RowItem;
import com.selbero.azimov.util.AppUtils;

public class EventHeaderRow extends BaseSectionRow {

    public EventHeaderRow(Cursor cursor, FragmentHolder host, DataObject data) {
        super(cursor, host, data);
    }

    public Meeting getEvent() {
        return (Meeting) item;
    }

    @Override
    protected View getView(RowItem item, View convertView, int gravity) {

        // The base class supplies or recycles the view; this method only fills in the title and
        // subtitle.
        View rv = super.getView(item, convertView, gravity);
        TextView title = rv.findViewById(ResourceIds.header_name);
        TextView location = rv.findViewById(ResourceIds.subtitle);

        Meeting event = getEvent();

        title.setText(event.name());
        title.setGravity(gravity);
        title.setVisibility(View.VISIBLE);

        String locationText = event.getLocation();
        // The else branch hides the subtitle again on a recycled view whose previous meeting had a
        // location.
        if (AppUtils.hasText(locationText)) {
            location.setText(locationText);
            location.setGravity(gravity);
            location.setVisibility(View.VISIBLE);
        } else {
            location.setVisibility(View.GONE);
        }

        return rv;
    }
}
