/*
 * Models one schedule session on top of DataObject. Its getters call ensureLoaded() and then
 * return fields that read(Cursor) fills, while the category, day and favorite lookups query the
 * database or VenueLoaderFactory on every call. Most loaders share one row shape built by
 * selectList(), which maps every name in COLUMNS to a real column or to NULL, depending on what
 * the event and venue tables hold. Because of this, Columns.getColumnIndex gives positions that
 * hold for any database. Static helpers turn start and end times into list, schedule and spoken
 * texts, and getScrollPosition picks the first unfinished row of such a list.
 */
package com.selbero.azimov.content;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.selbero.azimov.content.store.VenueLoaderFactory;

import com.selbero.azimov.util.AllowedCursorHelper;

import java.util.Date;

/**
 * A session of the schedule (a row of the event table): its times and its venue.
 */
public class DateBadge extends DataObject {

    /**
     * The DataObject type name for sessions; the SQL below also names the event table literally.
     */
    public static final String TYPE = "event";

    /**
     * Cursor column names that read(Cursor) and getScrollPosition look up.
     */
    public static final String time_start = "time_start";
    public static final String time_stop = "time_stop";

    /**
     * The columns of a session list row, in the order {@link #createLoader(Context)} gives them.
     * A column the event database does not have is null.
     */
    private static final List<String> COLUMNS = Collections.unmodifiableList(Arrays.asList(
            "_id", "event.name", "event.name_index", "event.subtitle", "event.time_start",
            "event.time_stop", "event.time_display", "event.is_tba", "event.original_serial",
            "event.picture_url", "event.top_right_image_url", "event.left_image_url",
            "event.display_style", "event.registration_requirement", "event.show_whatson",
            "event.tickets_url", "video_link", "music_link", "venue.serial", "venue.name",
            "venue.address_street", "venue.gps_lat", "venue.gps_long", "venue.picture_url",
            "main_parent.name", "main_event_category.background_color",
            "main_event_category__background_color"));

    /** Column positions of a session list row by name. */
    public static final class Columns {
        /**
         * Positions follow COLUMNS and not any cursor, so a name not in the list gives -1, e.g.
         * "venue.name" gives 19 and "website" gives -1.
         */
        public int getColumnIndex(String name) {
            return COLUMNS.indexOf(name);
        }
    }

    /**
     * One shared instance, since Columns has no state.
     */
    private static final Columns COLUMN_INDEX = new Columns();

    private Date startDate;
    private Date endDate;
    /**
     * -1 stands for no venue until read(Cursor) sets it.
     */
    private long venueId = -1;
    private String website;

    public DateBadge(long serial) {
        super(TYPE, serial);
    }

    public Date getStartDate() {
        // startDate is set only by read(Cursor), so the load must come first.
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
        // Returning 0 rather than null lets callers compare times directly; canSetReminder
        // therefore treats a session without a start as already past.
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

    /**
     * @return the session's first category (by the categories' sort order), or null when it has
     * none
     */
    public CategoryItem getCategory() {
        AllowedCursorHelper db = database();
        // Without the link table there are no categories to look up, so this returns null instead
        // of running a failing query.
        if (db == null || !AllowedCursorHelper.hasTable(db, "event_event_category_links")) {
            return null;
        }
        // The LEFT JOIN keeps links whose category row is missing; LIMIT 1 keeps only the first by
        // sort_order, then name.
        Cursor cursor = db.rawQuery("SELECT links.event_category FROM event_event_category_links links"
                + " LEFT JOIN event_category c ON c.serial = links.event_category WHERE links.event = ?"
                + " ORDER BY c.sort_order, c.name LIMIT 1", new String[]{String.valueOf(getSerial())});
        if (cursor == null) {
            return null;
        }
        try {
            // The category is built from its serial alone; loading its other data is left to
            // CategoryItem.
            return cursor.moveToFirst() ? new CategoryItem(cursor.getLong(0)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return the serial of the session's first category, whose colour scheme it takes, or -1
     * when it has none
     */
    public int getColorSchemeId() {
        CategoryItem category = getCategory();
        // The serial is narrowed to int, so a category serial of 12 gives scheme 12.
        return category == null ? -1 : (int) category.getSerial();
    }

    /**
     * @return the session's stored display text for its time, or null when it has none
     */
    public String getFormat() {
        return getProperty("time_display");
    }

    /**
     * @return whether the attendee has the session among the favorites
     */
    public boolean isFavorite() {
        return com.selbero.azimov.content.store.VenueLoaderFactory.isFavorite(getSerial());
    }

    /**
     * @return the attendee's state for the session: 1 favorite or registered, 2 waitlisted, 0 none
     */
    @Override
    public int getStatus() {
        return VenueLoaderFactory.getState(getSerial());
    }

    /**
     * @return the serial of the index entry (event type) the session is linked to, the page a
     * schedule row opens unless the detail view is forced; 0 when it has none
     */
    public static long getDayId(long serial) {
        // Tries the index link first, then event_type. The first type that has any link decides,
        // even when its query finds no row, and a null cursor ends the search with 0.
        AllowedCursorHelper db = database();
        DateBadge session = new DateBadge(serial);
        for (String type : new String[]{DayBadge.TYPE, "event_type"}) {
            // linkedSerials gives a SELECT that takes the session serial as its one argument, or
            // null when the database links no such type.
            String linked = session.linkedSerials(db, type);
            if (linked == null) {
                continue;
            }
            Cursor cursor = db.rawQuery(linked + " LIMIT 1", new String[]{String.valueOf(serial)});
            if (cursor == null) {
                return 0;
            }
            try {
                // A NULL serial in the linked row also counts as no entry.
                return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0;
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * @return a time as a key (yyyyMMddHHmmss, UTC), e.g. of a document's version
     */
    public static String format(long time) {
        // SimpleDateFormat is not thread-safe, so each call builds its own. UTC makes the key the
        // same on every device, e.g. 0 gives 19700101000000.
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    /**
     * @return the session's time as a list row shows it: the stored display text when there is
     * one, else its start and end times ("10:00 - 11:00")
     */
    public static String formatTime(long start, long end, String displayText) {
        // A display text of only spaces counts as none.
        if (displayText != null && !displayText.trim().isEmpty()) {
            return displayText;
        }
        // With no start there is no time, so the row shows an empty text.
        if (start <= 0) {
            return "";
        }
        java.text.DateFormat format = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT);
        // With the device's short time format, start 10:00 and end 11:00 give "10:00 - 11:00"; an
        // end at or before the start shows the start alone.
        return end > start ? format.format(new Date(start)) + " - " + format.format(new Date(end))
                : format.format(new Date(start));
    }

    /**
     * @return the session's day and time ("Mon, Jun 1, 10:00 - 11:00"), else its display text
     */
    public static String formatAlternateTime(long start, long end, String displayText) {
        // Unlike formatTime, here a known start wins over the display text.
        if (start <= 0) {
            return displayText == null ? "" : displayText;
        }
        // An end of 0 or less becomes null, so formatRange shows the start alone; the null context
        // makes formatRange use the app context.
        return formatRange(new Date(start), end > 0 ? new Date(end) : null, null);
    }

    /**
     * What can be done about the reminder of a session: reminders go with favorite sessions that
     * have not started yet.
     */
    public static class EventInfoBuilder {

        private final DateBadge session;

        public EventInfoBuilder(DateBadge session) {
            this.session = session;
        }

        /**
         * @return whether the session still starts in the future
         */
        public boolean canSetReminder() {
            // A session without a start time has 0 here, so it never qualifies.
            return session.getStartTime() > System.currentTimeMillis();
        }

        public boolean isReminderAvailable() {
            return canSetReminder();
        }

        /**
         * @return whether the session has a reminder: it is a favorite
         */
        public boolean isReminderSet() {
            // Only the favorite state counts, so a favorite that has already passed still reports
            // a reminder.
            return session.isFavorite();
        }

        /**
         * @return whether the app sets reminders at all
         */
        public boolean isReminderEnabled() {
            return app.config.AppConfig.isEnableReminders();
        }
    }

    /**
     * @return the row of the first session of a session list that has not ended yet (the list
     * scrolls there), 0 when all have ended or the rows have no end time
     */
    public static int getScrollPosition(Cursor cursor) {
        if (cursor == null) {
            return 0;
        }
        // Rows are read by the time_stop column name, and a cursor without that column leaves the
        // list at the top.
        int column = cursor.getColumnIndex(time_stop);
        if (column < 0) {
            return 0;
        }
        long now = System.currentTimeMillis();
        // The caller's position is restored in finally, so the scan does not move the list's
        // cursor.
        int saved = cursor.getPosition();
        try {
            // moveToPosition returns false past the last row, which ends the loop. With ends at
            // 9:00, 10:00 and 12:00 and now at 11:00, the result is 2.
            for (int i = 0; cursor.moveToPosition(i); i++) {
                Date end = AllowedCursorHelper.getDate(cursor, column);
                // Rows without an end are skipped; a session ending exactly now still counts as
                // running.
                if (end != null && end.getTime() >= now) {
                    return i;
                }
            }
            return 0;
        } finally {
            cursor.moveToPosition(saved);
        }
    }

    /**
     * @return the columns of a session list row, in their order
     */
    public static List<String> columns() {
        // The list is unmodifiable, so callers share it without copying.
        return COLUMNS;
    }

    public static Columns getColumns() {
        return COLUMN_INDEX;
    }

    /**
     * @return a loader of the sessions inside this one (their parent_ref is its serial), as
     * session list rows (see {@link #columns()}), by start time
     */
    public CursorLoader createEventsLoader(Context context) {
        AllowedCursorHelper db = database();
        // Sub-sessions need event.parent_ref; a database without that column gives an empty loader
        // instead of a failing query.
        if (db == null || !AllowedCursorHelper.hasColumn(db, TYPE, "parent_ref")) {
            return CursorLoader.empty(context);
        }
        // The LEFT JOIN keeps sessions without a venue, with their venue columns set to NULL.
        Query query = new Query("SELECT " + selectList()
                + " FROM event LEFT JOIN venue ON venue.serial = event.venue WHERE event.parent_ref = ?"
                + " ORDER BY event.time_start, event.name", String.valueOf(getSerial()));
        return new CursorLoader(context, query);
    }

    /**
     * @return a loader of the index entries linked to the session, by name
     */
    public CursorLoader createIndexLoader(Context context) {
        AllowedCursorHelper db = database();
        String linked = linkedSerials(db, DayBadge.TYPE);
        // linked is checked first; the index table is then required because the query reads it
        // directly.
        if (linked == null || !AllowedCursorHelper.hasTable(db, DayBadge.TYPE)) {
            return CursorLoader.empty(context);
        }
        // index is quoted because it is an SQL keyword. The one argument feeds the ? inside the
        // linked subquery.
        Query query = new Query("SELECT idx.serial AS _id, idx.* FROM \"" + DayBadge.TYPE + "\" idx"
                + " WHERE idx.serial IN (" + linked + ") ORDER BY idx.name", String.valueOf(getSerial()));
        return new CursorLoader(context, query);
    }

    /**
     * @return a loader of the other sessions in the categories of this one, as session list rows
     * (see {@link #columns()}), by start time
     */
    @Override
    public CursorLoader getRelatedLoader(Context context) {
        AllowedCursorHelper db = database();
        if (db == null || !AllowedCursorHelper.hasTable(db, "event_event_category_links")) {
            return CursorLoader.empty(context);
        }
        // The serial is bound twice: once to leave this session out and once to find its
        // categories. Sharing any one category is enough.
        Query query = new Query("SELECT " + selectList()
                + " FROM event LEFT JOIN venue ON venue.serial = event.venue WHERE event.serial <> ?"
                + " AND event.serial IN (SELECT event FROM event_event_category_links WHERE event_category IN"
                + " (SELECT event_category FROM event_event_category_links WHERE event = ?))"
                + " ORDER BY event.time_start, event.name", String.valueOf(getSerial()), String.valueOf(getSerial()));
        return new CursorLoader(context, query);
    }

    /**
     * @return a loader of the favorite sessions, as session list rows, by start time
     */
    @Override
    public CursorLoader getFavoritesLoader(Context context) {
        // Favorites come from VenueLoaderFactory, restricted to the event type.
        return VenueLoaderFactory.create(context, new String[]{TYPE});
    }

    /**
     * @return a loader of the venue the session is held at, as venue rows (_id, name, subtitle,
     * picture_url)
     */
    public CursorLoader getVenuesLoader(Context context) {
        // The scalar subquery finds the session's venue; a session without a venue yields no row.
        Query query = new Query("SELECT venue.serial AS _id, venue.name AS name, venue.subtitle AS subtitle,"
                + " venue.picture_url AS picture_url FROM venue"
                + " WHERE venue.serial = (SELECT event.venue FROM event WHERE event.serial = ?)", String.valueOf(getSerial()));
        return new CursorLoader(context, query);
    }

    /**
     * @return a loader of the session's own list row (see {@link #columns()}), the row its
     * reminders are set on
     */
    public CursorLoader getRemindersLoader(Context context) {
        // Same row shape as the lists, limited to this one session.
        Query query = new Query("SELECT " + selectList()
                + " FROM event LEFT JOIN venue ON venue.serial = event.venue WHERE event.serial = ?", String.valueOf(getSerial()));
        return new CursorLoader(context, query);
    }

    /**
     * @return a loader of the sessions as list rows (see {@link #columns()}), by start time
     */
    public static CursorLoader createLoader(Context context) {
        // No filter is applied: every session is listed, with ties in start time broken by name.
        Query query = new Query("SELECT " + selectList()
                + " FROM event LEFT JOIN venue ON venue.serial = event.venue ORDER BY event.time_start, event.name");
        return new CursorLoader(context, query);
    }

    /**
     * @return the select list of a session list row (see {@link #columns()}), over event LEFT JOIN
     * venue
     */
    static String selectList() {
        // Columns are checked against this database on every call. Without a database, every
        // column except _id becomes NULL, which keeps the row length.
        AllowedCursorHelper db = DatabaseManager.getDatabase();
        List<String> select = new ArrayList<>();
        for (String column : COLUMNS) {
            select.add(selectExpression(db, column));
        }
        // E.g. when venue lacks gps_lat, that slot reads NULL and the other columns keep their
        // positions.
        return TextJoiner.join(select);
    }

    private static String selectExpression(AllowedCursorHelper db, String column) {
        // _id maps to the session serial, which is the id column that list adapters read.
        if ("_id".equals(column)) {
            return "event.serial AS _id";
        }
        int dot = column.indexOf('.');
        if (dot > 0) {
            String table = column.substring(0, dot);
            String name = column.substring(dot + 1);
            // Only event and venue appear in the FROM clause, so any other table prefix, such as
            // main_parent, always gives NULL.
            if (("event".equals(table) || "venue".equals(table)) && db != null
                    && AllowedCursorHelper.hasColumn(db, table, name)) {
                return column;
            }
        } else if (db != null && AllowedCursorHelper.hasColumn(db, "event", column)) {
            // A name without a table, such as video_link, is looked up on event and becomes
            // "event.video_link" when present.
            return "event." + column;
        }
        // NULL keeps the column count and order equal to COLUMNS.
        return "NULL";
    }

    /** Joins select expressions with commas. */
    private static final class TextJoiner {
        static String join(List<String> parts) {
            StringBuilder text = new StringBuilder();
            for (String part : parts) {
                // The separator goes only between parts, so one part gives that part alone and an
                // empty list gives an empty text.
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(part);
            }
            return text.toString();
        }
    }

    /**
     * @return the time range as the schedule shows it, e.g. "Mon, Jun 1, 10:00 - 11:00"; an empty
     * text without a start
     */
    public static String formatRange(Date start, Date end, Context context) {
        if (start == null) {
            return "";
        }
        // A null context falls back to the app context, so static callers can format without one.
        Context ctx = context == null ? Controller.getAppContext() : context;
        // A missing end, or one before the start, is replaced by the start, which gives a single
        // moment instead of an inverted range.
        long endTime = end == null || end.before(start) ? start.getTime() : end.getTime();
        // The flags add the weekday and abbreviate names, and DateUtils joins the two times with
        // its own separator.
        return DateUtils.formatDateRange(ctx, start.getTime(), endTime,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_ALL
                        | DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * @return the time range as a screen reader reads it: the range separator spoken as "to"
     */
    public static String toContentDescription(String rangeText) {
        // Covers both the en dash that DateUtils may use and the plain hyphen that formatTime
        // writes, e.g. "10:00 - 11:00" reads "10:00 to 11:00".
        return rangeText == null ? "" : rangeText.replace(" \u2013 ", " to ").replace(" - ", " to ");
    }

    /**
     * Same as {@link #toContentDescription(String)}.
     */
    public static String toSpokenTime(String rangeText) {
        return toContentDescription(rangeText);
    }

    /**
     * Which sessions a list keeps by time: those running now, or those still to start.
     */
    public enum TimeFilter {
        NOW,
        FUTURE
    }

    @Override
    protected void read(Cursor cursor) {
        super.read(cursor);
        // Dates are found by column name, so any cursor that holds time_start and time_stop can
        // fill the session.
        startDate = AllowedCursorHelper.getDate(cursor, cursor.getColumnIndex(time_start));
        endDate = AllowedCursorHelper.getDate(cursor, cursor.getColumnIndex(time_stop));
        // The venue serial comes from the venue column, with -1 passed as the fallback to match
        // getVenueId's no-venue value.
        venueId = number(cursor, "venue", -1);
        website = string(cursor, "website");
    }

    @Override
    protected void loadFromDatabase() {
        loadRow();
    }

    /**
     * @return the names of the session categories (event_category), by sort order, for a search
     * result section each; empty when the event database has none
     */
    public static String[] getDateKeys(Context context) {
        AllowedCursorHelper db = DatabaseManager.getDatabase();
        List<String> names = new ArrayList<>();
        // Without the category table there are no sections.
        if (db == null || !AllowedCursorHelper.hasTable(db, Category.TYPE)) {
            return new String[0];
        }
        // NULL names are skipped, and the order follows sort_order, then name.
        Cursor cursor = db.rawQuery("SELECT name FROM " + Category.TYPE + " WHERE name IS NOT NULL ORDER BY sort_order, name",
                new String[0]);
        if (cursor == null) {
            return new String[0];
        }
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return names.toArray(new String[0]);
    }
}
