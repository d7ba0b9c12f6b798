package com.selbero.azimov.content;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;

import com.selbero.azimov.Controller;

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
    private String website;

    public DateBadge(long serial) {
        super(TYPE, serial);
    }

    /**
     * @return the times from start to end as the device shows times (12 or 24 hours), e.g.
     * "10:00 – 11:30"; the start alone without an end, empty without a start
     */
    public static String formatRange(Date start, Date end, Context context) {
        if (start == null) {
            return "";
        }
        Context owner = context != null ? context : Controller.getAppContext();
        long from = start.getTime();
        long to = end != null && end.getTime() > from ? end.getTime() : from;
        return DateUtils.formatDateRange(owner, from, to, DateUtils.FORMAT_SHOW_TIME);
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

    /**
     * @return the session's own web page, or null when it has none
     */
    public String getWebsite() {
        ensureLoaded();
        return website;
    }

    @Override
    protected void read(Cursor cursor) {
        super.read(cursor);
        startDate = AllowedCursorHelper.getDate(cursor, cursor.getColumnIndex(time_start));
        endDate = AllowedCursorHelper.getDate(cursor, cursor.getColumnIndex(time_stop));
        venueId = number(cursor, "venue", -1);
        website = string(cursor, "website");
    }

    @Override
    protected void loadFromDatabase() {
        loadRow();
    }
}
