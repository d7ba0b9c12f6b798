package com.selbero.azimov.content;

import android.database.Cursor;

import com.selbero.azimov.content.store.VenueLoaderFactory;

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

    /**
     * @return the serial of the session's first category, whose color is the session's color
     * scheme, or -1 when it has none
     */
    public int getColorSchemeId() {
        AllowedCursorHelper db = getContentDatabase() != null ? getContentDatabase() : DatabaseManager.getDatabase();
        if (db == null || !AllowedCursorHelper.hasTable(db, "event_event_category_links")) {
            return -1;
        }
        Cursor cursor = db.rawQuery("SELECT links.event_category FROM event_event_category_links links"
                + " LEFT JOIN event_category c ON c.serial = links.event_category WHERE links.event = ?"
                + " ORDER BY c.sort_order, c.name LIMIT 1", new String[]{String.valueOf(getSerial())});
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return the attendee's value for the session in the favorites table
     */
    @Override
    public int getStatus() {
        return VenueLoaderFactory.getState(getSerial());
    }

    /**
     * @return the session's own text for its time (its time_display), null when it has none
     */
    public String getFormat() {
        return getProperty("time_display");
    }

    /**
     * @return the session's time as a tile shows it: its own time text when it has one, else its
     * start and end times ("10:00 - 11:00"), the start alone without a later end, "" without a start
     */
    public static String formatTime(Date start, Date end, String displayText) {
        if (displayText != null && !displayText.trim().isEmpty()) {
            return displayText;
        }
        if (start == null) {
            return "";
        }
        java.text.DateFormat format = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT);
        return end != null && end.after(start) ? format.format(start) + " - " + format.format(end)
                : format.format(start);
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
