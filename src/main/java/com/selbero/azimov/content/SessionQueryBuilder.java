/*
 * Collects filter settings through its setters, then build() turns them into one SQL query over
 * the event table joined to venue. The day filter, the live OR, the time filter and the selected
 * time are appended in a fixed order so that their bound arguments line up with the ?
 * placeholders. All times are compared as UTC text in the format that format() produces. Without a
 * sessions table the result is an empty loader, and the static helpers are shared with the rest of
 * the package.
 */
package com.selbero.azimov.content;

import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Query;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Builds the loader of a session list: the rows of {@link DateBadge#columns()}, narrowed to a day
 * (by its key, or by the sessions' own times), to the sessions running now or still to come, or to
 * the sessions running at a selected time, and sorted by the time key.
 */
public class SessionQueryBuilder {

    /**
     * One day in milliseconds, used to find the end of the day that starts at a given midnight.
     */
    static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private DateBadge.TimeFilter timeFilter;
    /**
     * -1 marks "not set" for both timestamps, so a real instant of -1 ms cannot be selected.
     */
    private long selectedTimestamp = -1;
    private String timeKey;
    private boolean scrollToBottom;
    private boolean showLive;
    private String dayKey;
    private long dayTimestamp = -1;

    public void setTimeFilter(DateBadge.TimeFilter timeFilter) {
        this.timeFilter = timeFilter;
    }

    /**
     * @param selectedTimestamp a time (milliseconds): only the sessions running then are listed;
     *                          -1 for any time
     */
    public void setSelectedTimestamp(long selectedTimestamp) {
        this.selectedTimestamp = selectedTimestamp;
    }

    /**
     * @param timeKey the session column the list is sorted by (time_start when the event table
     *                has no such column)
     */
    public void setTimeKey(String timeKey) {
        this.timeKey = timeKey;
    }

    /**
     * @param scrollToBottom whether the list opens at its last row; the rows are the same
     */
    public void setScrollToBottom(boolean scrollToBottom) {
        this.scrollToBottom = scrollToBottom;
    }

    /**
     * @param showLive whether the sessions running now are listed besides those of the day
     */
    public void setShowLive(boolean showLive) {
        this.showLive = showLive;
    }

    /**
     * @param dayKey the day (its time in milliseconds, as text) whose sessions start on it; null
     *               for every day
     */
    public void setDayKey(String dayKey) {
        this.dayKey = dayKey;
    }

    /**
     * @param dayTimestamp a time (milliseconds) of the day whose sessions take place (at least
     *                     partly) on it; -1 for every day
     */
    public void setDayTimestamp(long dayTimestamp) {
        this.dayTimestamp = dayTimestamp;
    }

    public CursorLoader build() {
        AllowedCursorHelper db = sessionDatabase();
        if (db == null) {
            return CursorLoader.empty(Controller.getAppContext());
        }
        // Replacing 'T' with a space lets a stored time written with a T between date and time
        // compare as text against the space-separated strings that format() produces.
        String start = "replace(event.time_start, 'T', ' ')";
        String stop = "replace(event.time_stop, 'T', ' ')";
        // Read once, so the live filter and the NOW filter test against the same instant.
        String now = format(System.currentTimeMillis());
        Query query = sessionsQuery();

        String day = null;
        // The day arguments are held apart because, when showLive is set, they must be bound
        // before the two now arguments, in the order the placeholders appear.
        Query dayArgs = new Query();
        // A numeric dayKey takes precedence over dayTimestamp and selects the sessions that start
        // within [from, from + one day).
        if (!TextUtils.isEmpty(dayKey) && TextUtils.isDigitsOnly(dayKey)) {
            long from = CategoryItem.startOfDay(Long.parseLong(dayKey));
            day = start + " >= ? AND " + start + " < ?";
            dayArgs.addArg(format(from)).addArg(format(from + DAY_MILLIS));
        } else if (dayTimestamp != -1) {
            long from = CategoryItem.startOfDay(dayTimestamp);
            // This is an overlap test: a session counts when it starts before the next day and
            // stops at or after this day's start. A session running from 23:00 the evening before
            // to 01:00 is therefore listed.
            day = start + " < ? AND " + stop + " >= ?";
            dayArgs.addArg(format(from + DAY_MILLIS)).addArg(format(from));
        }
        if (day != null) {
            if (showLive) {
                // The OR adds the sessions running now to those of the day, and the outer
                // parentheses keep it from swallowing the earlier conditions.
                query.append(" AND ((" + day + ") OR (" + start + " <= ? AND " + stop + " >= ?))");
                for (String arg : dayArgs.getArgs()) {
                    query.addArg(arg);
                }
                query.addArg(now).addArg(now);
            } else {
                query.append(" AND " + day);
                for (String arg : dayArgs.getArgs()) {
                    query.addArg(arg);
                }
            }
        }

        // The time filter is ANDed onto any day filter. NOW keeps sessions spanning the current
        // instant, with both ends inclusive; FUTURE keeps sessions that start later.
        if (timeFilter == DateBadge.TimeFilter.NOW) {
            query.append(" AND " + start + " <= ? AND " + stop + " >= ?").addArg(now).addArg(now);
        } else if (timeFilter == DateBadge.TimeFilter.FUTURE) {
            query.append(" AND " + start + " > ?").addArg(now);
        }

        if (selectedTimestamp != -1) {
            String selected = format(selectedTimestamp);
            // The stop bound is exclusive, so a session ending exactly at the selected time is not
            // listed, unlike the NOW check.
            query.append(" AND " + start + " <= ? AND " + stop + " > ?").addArg(selected).addArg(selected);
        }

        String order = "time_start";
        // The name must be letters and underscores only and be a real column before it is spliced
        // into ORDER BY; anything else sorts by time_start.
        if (timeKey != null && timeKey.matches("[A-Za-z_]+") && AllowedCursorHelper.hasColumn(db, DateBadge.TYPE, timeKey)) {
            order = timeKey;
        }
        // The session name breaks ties between sessions with the same time.
        query.append(" ORDER BY event." + order + ", event.name");
        return new CursorLoader(Controller.getAppContext(), query);
    }

    /**
     * @return the event database while it holds sessions, else null
     */
    static AllowedCursorHelper sessionDatabase() {
        AllowedCursorHelper db = DataObject.database();
        // A database without the sessions table counts as none, so build() returns an empty
        // loader.
        return db != null && AllowedCursorHelper.hasTable(db, DateBadge.TYPE) ? db : null;
    }

    /**
     * @return the query of all sessions with their venues, for conditions to be appended to
     */
    static Query sessionsQuery() {
        // LEFT JOIN keeps sessions that have no venue. "WHERE 1 = 1" lets callers append
        // conditions that start with AND.
        return new Query("SELECT " + DateBadge.selectList()
                + " FROM event LEFT JOIN venue ON venue.serial = event.venue WHERE 1 = 1");
    }

    /** Session times are stored as UTC text. */
    static String format(long time) {
        // A new formatter is made on each call, and the UTC zone makes the same instant give the
        // same text on any device.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }
}
