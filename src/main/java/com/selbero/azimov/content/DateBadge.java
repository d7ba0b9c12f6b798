package com.selbero.azimov.content;

import android.database.Cursor;

import com.selbero.azimov.util.AllowedCursorHelper;

import java.util.Date;

/**
 * A session of the schedule (a row of the event table): its times and its venue.
 */
public class DateBadge extends DataObject {

    public static final String TYPE = "event";

    public static final String time_start = "time_start";
    public static final String time_stop = "time_stop";

    private Date startDate;
    private Date endDate;
    private long venueId = -1;

    public DateBadge(long serial) {
        super(TYPE, serial);
    }

    public Date getStartDate() {
        ensureLoaded();
        return startDate;
    }

    public Date getEndDate() {
        ensureLoaded();
        return endDate;
    }

    /**
     * @return the start in milliseconds since the epoch, or 0 when the session has none
     */
    public long getStartTime() {
        Date date = getStartDate();
        return date == null ? 0 : date.getTime();
    }

    /**
     * @return the end in milliseconds since the epoch, or 0 when the session has none
     */
    public long getEndTime() {
        Date date = getEndDate();
        return date == null ? 0 : date.getTime();
    }

    /**
     * @return the serial of the session's venue, or -1 when it has none
     */
    public long getVenueId() {
        ensureLoaded();
        return venueId;
    }

    @Override
    protected void read(Cursor cursor) {
        super.read(cursor);
        startDate = AllowedCursorHelper.getDate(cursor, cursor.getColumnIndex(time_start));
        endDate = AllowedCursorHelper.getDate(cursor, cursor.getColumnIndex(time_stop));
        venueId = number(cursor, "venue", -1);
    }

    @Override
    protected void loadFromDatabase() {
        loadRow();
    }
}
