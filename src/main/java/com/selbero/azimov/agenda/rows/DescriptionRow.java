/*
 * Details row that builds a text view holding the meeting's description and, when the meeting's
 * cache is valid, an attendee list taken from a cache keyed by the item serial. A newline
 * separates the two parts only when the description is not empty. For example, the description
 * "Kickoff" gives "Kickoff\nAttendees:\n" followed by the attendee text, while an empty
 * description starts directly with "Attendees:".
 */
package com.selbero.azimov.agenda.rows;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.ads.MeetingCache;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.Meeting;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.view.AzimovTextView;

/**
 * Shows the event description, followed by its attendees when available, in a text view.
 */
public class DescriptionRow extends DetailsSection {

    public DescriptionRow(Cursor cursor, FragmentHolder host, DataObject data) {
        super(cursor, host, data);
    }

    public Meeting getEvent() {
        // Casts the section's item; the row expects a Meeting and throws ClassCastException for
        // anything else.
        return (Meeting) item;
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        TextView text = new AzimovTextView(parent.getContext());

        text.setTextColor(ContextCompat.getColor(parent.getContext(), ColorRes.details_row_title_textColor));

        // Created on every content build, keyed by the serial as a string.
        MeetingCache meetingCache = new MeetingCache(String.valueOf(item.getSerial()));

        String description = getEvent().getDescription();
        if (getEvent().isCacheValid()) {
            if (description.length() > 0) {
                description += "\n";
            }

                description += "Attendees:\n" + meetingCache.getAttendeeText();
        }
        text.setText(description);

        // Five dp converted to pixels for the current density, applied to all four sides.
        int padding = AppUtils.dipToPx(5);
        text.setPadding(padding, padding, padding, padding);

        return text;
    }

    @Override
    protected boolean isAnimated() {
        return true;
    }
}
