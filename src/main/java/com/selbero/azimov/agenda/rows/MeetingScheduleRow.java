/*
 * Details row that inflates a schedule layout and fills a day label and a time range from the
 * meeting's start and end. The day uses the pattern "MMM d" in the default locale, so a start on 5
 * March shows "Mar 5" in English. The time text comes from DateBadge, which also turns it into the
 * spoken content description.
 */
package com.selbero.azimov.agenda.rows;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.Meeting;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Displays the date and time of a meeting
 */
public class MeetingScheduleRow extends DetailsSection {

    public MeetingScheduleRow(Cursor cursor, FragmentHolder host, DataObject data) {
        super(cursor, host, data);
    }

    public Meeting getEvent() {
        return (Meeting) item;
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        View view = LayoutInflater.from(getContext())
                .inflate(LayoutIds.section_meeting_schedule, parent, false);

        TextView day = view.findViewById(ResourceIds.txt_day);
        TextView time = view.findViewById(ResourceIds.txt_time);

        // A new formatter is built on each call, so no formatter instance is shared between calls.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM d", Locale.getDefault());
        final Date start = getEvent().getStart();
        final Date end = getEvent().getEnd();

        // If either date is missing, both labels keep whatever text the inflated layout gives
        // them.
        if ((start != null) && (end != null)) {

            day.setText(formatter.format(start));
            String scheduleText = DateBadge.formatRange(start, end, null);
            time.setText(scheduleText);
            time.setContentDescription(DateBadge.toContentDescription(scheduleText));
        }

        return view;
    }

    @Override
    protected boolean isAnimated() {
        return true;
    }
}
