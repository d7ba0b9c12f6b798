/*
 * Models an agenda meeting stored in a SQLCipher database, with keyed extras kept in a
 * meeting_extra child table, and exposes reminder and calendar state through the nested
 * ReminderSettings. MeetingLoader reads a meeting by joining meeting to meeting_extra and fills
 * the fields by enum ordinal, while the cursor constructor fills the same meeting fields without
 * extras. save() writes the meeting row inside one transaction, moves the cache to the resulting
 * local id, then replaces the meeting's extra rows with the in-memory map. ReminderSettings reads
 * through the meeting's getters and calls save() whenever it changes the reminder or the calendar
 * link.
 */
package com.selbero.azimov.content;

import android.content.ContentValues;
import android.database.Cursor;

import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.ads.MeetingCache;
import com.selbero.azimov.callbacks.ItemState;
import com.selbero.azimov.content.database.DatabaseHolder;
import com.selbero.azimov.content.store.VenueLoaderFactory;
import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.CalendarHelper;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.DateUtils;
import com.selbero.azimov.util.Query;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import android.database.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

public class Meeting extends DataObject {

    public static String tableName = "meeting";
    /**
     * original_id is UNIQUE, which is what makes a repeat insert in save() fail and move to the
     * update path. This column order differs from MeetingField order, so code that reads by
     * ordinal must select the columns in enum order.
     */
    public static final String createTableSql = "CREATE TABLE " + tableName + "(" +
            MeetingField._id + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            MeetingField.start_time + " datatime, " +
            MeetingField.end_time + " datatime, " +
            MeetingField.location + " text," +
            MeetingField.color + " text," +
            MeetingField.name + " text, " +
            MeetingField.top_right_image + " text," +
            MeetingField.description + " text," +
            MeetingField.original_id + " text UNIQUE," +
            MeetingField.reminder + " INTEGER DEFAULT(0)," +
            MeetingField.calendar_id + " INTEGER DEFAULT(0), " +
            MeetingField.calendar_event_id + " INTEGER DEFAULT(0) )";

    /**
     * The composite primary key allows one row per key per meeting, and ON DELETE CASCADE drops a
     * meeting's extras with it when SQLite foreign key enforcement is on.
     */
    public static final String createExtraTableSql =
            "CREATE TABLE meeting_extra(" +
                    MeetingExtraField.serial + " INTEGER," +
                    MeetingExtraField.key + " TEXT NOT NULL," +
                    MeetingExtraField.value + " TEXT DEFAULT NULL," +
                    MeetingExtraField.title + " TEXT DEFAULT NULL," +
                    MeetingExtraField.subtitle + " TEXT DEFAULT NULL," +
                    MeetingExtraField.link + " TEXT DEFAULT NULL," +
                    MeetingExtraField.picture_url + " TEXT DEFAULT NULL, " +
                    "PRIMARY KEY (" + MeetingExtraField.serial + ","
                    + MeetingExtraField.key +"), " +
                    "FOREIGN KEY (" + MeetingExtraField.serial + ") " +
                    "  REFERENCES " + Meeting.tableName +
                    "("+MeetingField._id +")" +
                    "   ON DELETE CASCADE)";

    /**
     * Statements run in order, and the rename frees the meeting_extra name before the new table is
     * created. Only serial, key and value are copied, so title, subtitle, link and picture_url
     * start as NULL in migrated rows.
     */
    public static final String[] migrationSql = {
            "ALTER TABLE meeting_extra RENAME TO meeting_extra_old;",
            createExtraTableSql,
            "INSERT INTO meeting_extra (serial, \"key\", \"value\") SELECT serial, key, value FROM meeting_extra_old;",
            "DROP TABLE meeting_extra_old;",
    };

    /**
     * Declaration order is both the column order tableColumns emits and the index populate and
     * populateFromCursor read. Reordering or adding a constant shifts every column: name is 0, _id
     * is 4 and calendar_event_id is 11.
     */
    public enum MeetingField {

        name,
        start_time,
        end_time,
        location,
        _id,
        original_id,
        color,
        description,
        top_right_image,
        reminder,
        calendar_id,
        calendar_event_id;

        /**
         * Qualifies the column with the meeting table name, for example meeting._id, so names in
         * the joined query are unambiguous.
         */
        public String withTableName(){return tableName + "." + this.name();}
    }

    /**
     * Declaration order sets where the extra columns sit after the 12 meeting columns in the
     * joined query, so key is column 12 and picture_url is column 18.
     */
    public enum MeetingExtraField{
        key,
        value,
        serial,
        title,
        subtitle,
        link,
        picture_url;

        public String withTableName(){return "meeting_extra." + this.name();}
    }

    /**
     * Immutable value for one extra; only key is required, and the other fields may be null.
     */
    public static class DataExtension{
        public final String key;
        public final String value;
        public final String title;
        public final String subtitle;
        public final String pictureUrl;

        private DataExtension(String key, String value, String title, String subtitle, String pictureUrl) {
            // A null key throws NullPointerException here, because key is the map key in
            // dataExtensions and part of the meeting_extra primary key.
            Objects.requireNonNull(key, "DataExtension key must not be null");
            this.key = key;
            this.value = value;
            this.title = title;
            this.subtitle = subtitle;
            this.pictureUrl = pictureUrl;
        }
    }

    private Date start;

    private Date end;

    private String color;

    private String description = "";

    private String location = "";

    /**
     * An instance loader, because its SQL is built from tableColumns() and populate fills the
     * object it is given.
     */
    private MeetingLoader extrasLoader = new MeetingLoader();

    private String topRightImage;

    /**
     * Keyed by whatever getLocalId() returned at construction; save() rebuilds it under the id the
     * database assigns.
     */
    private MeetingCache cache = new MeetingCache("" + getLocalId());

    /**
     * -1 means unset. save() writes reminder, calendarId and calendarEventId only when they are
     * above -1, so a new row keeps the column default of 0 and an update leaves the stored value
     * alone.
     */
    private int reminder = -1;

    private int calendarId = -1;

    private long calendarEventId = -1;

    /**
     * Extras held in memory, one per key; save() writes this map over the meeting's rows in
     * meeting_extra.
     */
    private Map<String, DataExtension> dataExtensions = new HashMap<>();

    public Meeting(Cursor cursor) {
        // The cursor must present its columns in MeetingField order, and extras are not read here.
        populateFromCursor(cursor, this);
    }

    /**
     * Lists all 12 meeting columns and then all 7 extra columns, each qualified with its table
     * name and separated by commas, giving 19 select columns in enum order.
     */
    private String tableColumns(){
        StringBuilder stringBuilder = new StringBuilder();
        for(MeetingField field : MeetingField.values()){
            if(stringBuilder.length() > 0)
                stringBuilder.append(",");
            stringBuilder.append(field.withTableName());

        }

        for(MeetingExtraField field : MeetingExtraField.values()){
            if(stringBuilder.length() > 0)
                stringBuilder.append(",");
            stringBuilder.append(field.withTableName());

        }

        return stringBuilder.toString();
    }

    private long getCalendarEventId() {
        ensureLoaded();
        return calendarEventId;
    }

    private int getCalendarId() {
        ensureLoaded();
        return calendarId;
    }

    /**
     * Selects one meeting's extras in the shape of an item row. _id and sort order are fixed at
     * -1, link is always empty, the type code is the literal 'm', and serial becomes serial_ref.
     * The where clause binds localId, and callers append further conditions after it.
     */
    private Query.QueryBuilder buildExtraQuery(){
        Query.QueryBuilder queryBuilder = new Query.QueryBuilder();
        queryBuilder.from("meeting_extra");
        queryBuilder.select(new String[]{
                "-1 as _id",
                MeetingExtraField.value + " as value",
                MeetingExtraField.title + " as title",
                MeetingExtraField.subtitle + " as subtitle",
                "'' as link",
                MeetingExtraField.picture_url + " as picture_url",
                // type code
                "'m'",
                //serial ref
                MeetingExtraField.serial + " as serial_ref",
                // sort order
                "-1"
        });
        queryBuilder.where(MeetingExtraField.serial + "=?", localId);
        return queryBuilder;
    }

    /**
     * @deprecated Use {@link #putExtra(String, String, String, String, String)} instead.
     */
    @Deprecated
    public void addExtra(String key, String value) {
        putExtra(key, value, null, null, null);
    }

    public void putExtra(String key, String value, String title, String subtitle, String pictureUrl) {
        // A second put with the same key replaces the first, and nothing reaches the database
        // until save().
        dataExtensions.put(key, new DataExtension(key, value, title, subtitle, pictureUrl));
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public String getPath() {
        return "/agenda_item";
    }

    @Override
    public String getEntityName() {
        return "meeting";
    }

    @Override
    public ItemState getItemState() {
        return new ReminderSettings(this);
    }

    public static SQLiteDatabase getDatabase() {
        return DatabaseHolder.getInstance().getDatabase();
    }

    public static long findIdByOriginalId(String originalId) {
        // The value is inlined between single quotes with each quote doubled, so a'b becomes
        // 'a''b'. A null originalId is matched as the text null.
        String sql = "SELECT "
                + MeetingField._id
                + " FROM "
                + tableName
                + " WHERE "
                + MeetingField.original_id
                + " = '"
                // escape quotes so the value stays a single SQL literal
                + String.valueOf(originalId).replace("'", "''") + "'";
        Double result = null;
        SQLiteDatabase db = getDatabase();
        if (db != null) {
            AllowedCursorHelper helper = new AllowedCursorHelper(db);
            result = helper.queryDouble(sql);
        }
        // A missing row, a null result or no open database all give -1; otherwise the numeric
        // result is truncated to a long.
        return result == null ? -1 : result.longValue();
    }

    public CursorLoader createLoader(String key) {
        // The loader returns this meeting's extra rows whose key equals the given key.
        Query query = buildKeyQuery(key);
        return new CursorLoader(Controller.getAppContext(), query, getDatabase());
    }

    protected Query buildKeyQuery(String key) {
        Query.QueryBuilder queryBuilder = buildExtraQuery();
        // The extra query already holds the serial condition, so the key condition is joined to it
        // with AND.
        queryBuilder.append(" AND ");
        queryBuilder.where(MeetingExtraField.key + "=? ",key);

        return queryBuilder.build();
    }

    public String getColor() {
        ensureLoaded();
        return color;
    }

    public String getDescription() {
        ensureLoaded();
        return description;
    }

    public Date getEnd() {
        ensureLoaded();
        return end;
    }

    public String getLocation() {
        ensureLoaded();
        return location;
    }

    @Override
    public String getSubtitleText() {
        // The subtitle is the type code, so it is always "m".
        return getTypeCode();
    }

    public Date getStart() {
        ensureLoaded();
        return start;
    }

    public String getTopRightImage() {
        ensureLoaded();
        return topRightImage;
    }

    @Override
    public String getTypeCode() {
        return "m";
    }

    @Override
    public int getTypeId() {
        return -666;
    }

    public boolean isCacheValid() {
        return cache.isValid();
    }

    /**
     * Builds the meeting row, then inside one transaction tries an insert, and if that throws it
     * updates by original_id and looks up the local id. When an id is known, it rekeys and
     * persists the cache and replaces all extra rows. It returns false only when both id and
     * localId end up negative.
     */
    public boolean save() {
        boolean dataObjectSaved = false;
        ContentValues contentValues = new ContentValues();

        String startString = DateUtils.formatDate(start);
        String endString = DateUtils.formatDate(end);

        contentValues.put(MeetingField.start_time.name(), startString);
        contentValues.put(MeetingField.end_time.name(), endString);
        contentValues.put(MeetingField.name.name(), name);
        contentValues.put(MeetingField.original_id.name(), originalId);
        contentValues.put(MeetingField.color.name(), color);
        contentValues.put(MeetingField.description.name(), description);
        contentValues.put(MeetingField.location.name(), location);
        contentValues.put(MeetingField.top_right_image.name(), topRightImage);

        if (reminder > -1) {
            contentValues.put(MeetingField.reminder.name(), reminder);
        }

        if (calendarId > -1) {
            contentValues.put(MeetingField.calendar_id.name(), calendarId);
        }

        if (calendarEventId > -1) {
            contentValues.put(MeetingField.calendar_event_id.name(), calendarEventId);
        }

        // A known local id is written as _id, so inserting a meeting that already has a row throws
        // and falls through to the update path.
        if (localId > -1) {
            contentValues.put(MeetingField._id.name(), localId);
        }

        SQLiteDatabase db = getDatabase();
        long id = -1;

        try {
            db.beginTransaction();

            try {
                // On success the new row id is narrowed to int for localId; a clash, for instance
                // on a duplicate original_id, sends control to the catch below.
                id = db.insertOrThrow(tableName, null, contentValues);
                localId = (int) id;
                dataObjectSaved = true;
            } catch (SQLException e) {
                // row already exists: update it and look up its local id
                dataObjectSaved = true;
                Cursor cursor = null;
                try {
                    // Updates the row matching original_id. If no row matches, nothing changes and
                    // the lookup below leaves localId as it was.
                    db.updateWithOnConflict(tableName, contentValues,MeetingField.original_id + "=?", new
                            String[]{originalId}/* whereArgs */, SQLiteDatabase.CONFLICT_REPLACE);
                    cursor = db.query(tableName, new String[]{MeetingField._id.toString()},
                            MeetingField.original_id + "=?",
                            new String[]{originalId}/* selectionArgs */,
                            null/* groupBy */,
                            null/* having */,
                            null/* sortOrder */
                    );
                    if (cursor.moveToFirst()) {
                        localId = cursor.getInt(0);
                    }
                }catch (SQLException sqle){
                    // A failed update or lookup leaves both ids at -1, which skips the extras and
                    // makes save() return false.
                    localId = -1;
                } finally {
                    CursorUtils.closeQuietly(cursor);
                }
            }

            // id stays -1 on the update path, so that path relies on localId. For example, the
            // insert fails, the lookup finds row 7, and the extras are written for 7.
            if (id > -1 || localId > -1) {

                // Entries are moved into a cache keyed by the meeting's local id.
                refreshCache(localId);
                // Persisting comes after refreshCache, so the entries are stored under the new id
                // and not under the id the cache was built with.
                cache.persist();

                // Deleting every extra for this meeting before reinserting makes the table match
                // dataExtensions exactly, so a key removed from the map also leaves the database.
                db.delete("meeting_extra", MeetingExtraField.serial + "=?",
                        new String[]{ String.valueOf(localId)});


                for ( DataExtension extra : dataExtensions.values() ) {
                    ContentValues extraValues = new ContentValues();

                    extraValues.put(MeetingExtraField.serial.name(), localId);
                    extraValues.put(MeetingExtraField.key.name(), extra.key);
                    extraValues.put(MeetingExtraField.value.name(), extra.value);
                    extraValues.put(MeetingExtraField.title.name(), extra.title);
                    extraValues.put(MeetingExtraField.subtitle.name(), extra.subtitle);
                    extraValues.put(MeetingExtraField.picture_url.name(), extra.pictureUrl);
                    db.insertWithOnConflict("meeting_extra", null, extraValues, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            // Reached on both paths, so the work done so far is committed even when no local id
            // was found.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Example: an insert that returns 12 gives true, while a failed insert followed by a
        // failed lookup leaves -1 and -1 and gives false.
        return id < 0 && localId < 0 ? false : dataObjectSaved;
    }

    /**
     * Copies the current entries into a new MeetingCache keyed by id; the old cache object is
     * dropped without being persisted.
     */
    private void refreshCache(long id) {
        List<CacheEntry> entries = cache.getEntries();

        cache = new MeetingCache("" + id);

        for (CacheEntry entry : entries) {
            cache.add(entry);
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public void setTopRightImage(String topRightImage) {
        this.topRightImage = topRightImage;
    }

    public Meeting(String original_id) {
        this.originalId = original_id;
    }

    public Meeting(long localId) {
        super(localId);
    }

    /**
     * Adapts a meeting to ItemState, reading through the meeting's getters and storing changes
     * through meeting.save().
     */
    public static class ReminderSettings implements ItemState {
        Meeting meeting;

        public ReminderSettings(Meeting item) {
            this.meeting = item;
        }

        @Override
        public boolean isPast() {
            Date d = meeting.getStart();
            // A meeting without a start time never counts as past.
            return d != null && d.before(DateUtils.now());
        }

        @Override
        public int getCalendarId() {
            return meeting.getCalendarId();
        }

        @Override
        public String getOnlyThisItemLabel() {
            return Controller.getAppContext().getString(StringResourceIds.only_this_meeting);
        }

        @Override
        public Date getStartDate() {
            return meeting.getStart();
        }

        @Override
        public void onPastItem() {
        }

        @Override
        public String getRemovingAllLabel() {
            return Controller.getAppContext().getString(StringResourceIds.removing_all_meetings_from_calendar);
        }

        @Override
        public String getLocation() {
            return meeting.getLocation();
        }

        @Override
        public String getDescription() {
            return meeting.getDescription();
        }

        @Override
        public String getReminderTitle() {
            return Controller.getAppContext().getString(StringResourceIds.meeting_reminder);
        }

        @Override
        public long getCalendarEventId() {
            return meeting.getCalendarEventId();
        }

        @Override
        public void onRecurrenceChanged() {
        }

        @Override
        public int getReminder() {
            return meeting.getReminder();
        }

        @Override
        public String getName() {
            return meeting.name();
        }

        @Override
        public long getItemId() {
            return meeting.getLocalId();
        }

        @Override
        public String getAddThisItemLabel() {
            return Controller.getAppContext().getString(StringResourceIds.add_this_meeting_to_calendar);
        }

        @Override
        public boolean hasReminder() {
            // The stored reminder is an offset in minutes, and 0 means none; the -1 of a new
            // meeting also counts as none.
            return meeting.getReminder() > 0;
        }

        @Override
        public String getAllItemsLabel() {
            return Controller.getAppContext().getString(StringResourceIds.all_meetings);
        }

        @Override
        public String getRemoveAllLabel() {
            return Controller.getAppContext().getString(StringResourceIds.remove_all_meetings_from_calendar);
        }

        @Override
        public boolean isInCalendar() {

            long id = getCalendarEventId();

            // The calendar is checked only for an event id above 0, so the unset -1 and the column
            // default 0 are never looked up.
            return id > 0 && CalendarHelper.eventExists(id);
        }

        @Override
        public String getAddAllLabel() {
            return Controller.getAppContext().getString(StringResourceIds.add_all_meetings_to_calendar);
        }

        @Override
        public String getApplyToAllMessage() {
            return Controller.getAppContext().getString(StringResourceIds.reminder_apply_to_all_meetings_message);
        }

        @Override
        public boolean hasItemId() {
            // -1 is the value that marks no local id.
            return getItemId() != -1;
        }

        @Override
        public Date getEndDate() {
            return meeting.getEnd();
        }

        public String getTimeRangeText() {
            return DateBadge.formatRange(meeting.getStart(), meeting.getEnd(), null);
        }

        @Override
        public boolean setReminder(int offsetInMinutes) {
            // Any existing reminder is cancelled and cleared first, so a new offset replaces it
            // rather than adding a second alarm.
            cancelReminder(true);
            if (offsetInMinutes > 0) {
                final Date d = meeting.getStart();
                if (d != null) {
                    long time = d.getTime();
                    // 60L keeps the arithmetic in long. For example, a start at 10:00 with an
                    // offset of 15 gives an alarm at 9:45.
                    time -= offsetInMinutes * 60L * 1000;
                    // The offset is stored and the alarm scheduled only while the alarm time is
                    // still ahead; otherwise the meeting is left without a reminder after the
                    // cancel above.
                    if (time > System.currentTimeMillis()) {
                        meeting.reminder = offsetInMinutes;
                        meeting.save();
                        final String when = getTimeRangeText();
                        scheduleAlarm(
                                meeting.getLocalId(),
                                meeting.name,
                                when,
                                time
                        );
                    }
                    // Returns true whenever the offset is positive and the start is known, even if
                    // the alarm time had already passed. A zero or negative offset, or a missing
                    // start, returns false.
                    return true;
                }
            }
            return false;
        }

        @Override
        public void cancelReminder(boolean userOperation) {
            // Does nothing unless a reminder offset above 0 is stored.
            if (hasReminder()) {
                VenueLoaderFactory.cancelReminder(
                        meeting.getLocalId(),
                        meeting.name,
                        getTimeRangeText()
                );
                // Only a user action clears and saves the offset. Otherwise the stored offset
                // stays, and only the scheduled reminder is cancelled.
                if (userOperation) {
                    meeting.reminder = 0;
                    meeting.save();
                }
            }
        }

        public void scheduleAlarm(long dataObjectId, String name, String when, long time) {
            CalendarHelper.scheduleReminder(dataObjectId, name, when, time);

        }

        @Override
        public void setCalendarEvent(int cId, long eventId) {
            // Stores both ids and saves at once, so isInCalendar can later find the event by its
            // id.
            meeting.calendarId = cId;
            meeting.calendarEventId = eventId;
            meeting.save();
        }
    }

    @Override
    protected void loadFromDatabase() {
        // Runs the joined query, which refills the meeting fields and adds each stored extra to
        // dataExtensions.
        extrasLoader.load(this);
    }

    /**
     * Reads every MeetingField column by ordinal into the given meeting; unlike MeetingLoader, it
     * reads no extra columns.
     */
    private void populateFromCursor(Cursor cursor, Meeting meeting) {
        meeting.name = cursor.getString(MeetingField.name.ordinal());
        meeting.start = AllowedCursorHelper.getDate(cursor, MeetingField.start_time.ordinal());
        meeting.end = AllowedCursorHelper.getDate(cursor, MeetingField.end_time.ordinal());
        meeting.description = cursor.getString(MeetingField.description.ordinal());
        meeting.location = cursor.getString(MeetingField.location.ordinal());
        meeting.localId = cursor.getInt(MeetingField._id.ordinal());
        meeting.originalId = cursor.getString(MeetingField.original_id.ordinal());
        meeting.color = cursor.getString(MeetingField.color.ordinal());
        meeting.topRightImage = cursor.getString(MeetingField.top_right_image.ordinal());
        meeting.reminder = cursor.getInt(MeetingField.reminder.ordinal());
        meeting.calendarId = cursor.getInt(MeetingField.calendar_id.ordinal());
        meeting.calendarEventId = cursor.getInt(MeetingField.calendar_event_id.ordinal());

        cache.getEntries();
    }

    private int getReminder() {
        ensureLoaded();
        return reminder;
    }

    /**
     * Loads a meeting and its extras in one query. The LEFT JOIN returns one row with null extra
     * columns for a meeting without extras, and n rows for a meeting with n extras.
     */
    private class MeetingLoader extends ContentQuery {
        MeetingLoader() {
            super("SELECT "
                    + tableColumns()
                    + " FROM "
                    + tableName
                    + " LEFT JOIN meeting_extra on " + MeetingField._id.withTableName() + " = " + MeetingExtraField.serial.withTableName()
                    + " WHERE " + MeetingField._id.withTableName() + " = ?1"
                   );
        }

        @Override
        protected void populate(DataObject object, Cursor cursor) throws SQLException {
            Meeting meeting = (Meeting)object;

            // Meeting columns repeat on every joined row, so they are read once from the row the
            // cursor is on.
            meeting.name = cursor.getString(MeetingField.name.ordinal());
            meeting.start = AllowedCursorHelper.getDate(cursor, MeetingField.start_time.ordinal());
            meeting.end = AllowedCursorHelper.getDate(cursor, MeetingField.end_time.ordinal());
            meeting.location = cursor.getString(MeetingField.location.ordinal());
            meeting.localId = cursor.getInt(MeetingField._id.ordinal());
            meeting.originalId = cursor.getString(MeetingField.original_id.ordinal());
            meeting.color = cursor.getString(MeetingField.color.ordinal());
            meeting.topRightImage = cursor.getString(MeetingField.top_right_image.ordinal());
            meeting.description = cursor.getString(MeetingField.description.ordinal());
            meeting.reminder = cursor.getInt(MeetingField.reminder.ordinal());
            meeting.calendarId = cursor.getInt(MeetingField.calendar_id.ordinal());
            meeting.calendarEventId = cursor.getInt(MeetingField.calendar_event_id.ordinal());

            Meeting.this.cache.getEntries();

            // extra columns follow the meeting columns in the joined row
            int extraOffset = MeetingField.values().length;
            // do-while because the cursor is already on the first row. Each row with a key adds
            // one extra, keyed by its key.
            do{

                // In a do-while, continue jumps to the moveToNext() test, so a row with a null
                // key, such as the single row of a meeting without extras, is skipped without
                // ending the loop early.
                if (cursor.isNull(MeetingExtraField.key.ordinal()+extraOffset))
                    continue;
                // putExtra keys the map by key, so if a key appears twice the later row wins.
                meeting.putExtra(cursor.getString(MeetingExtraField.key.ordinal()+extraOffset),
                        cursor.getString(MeetingExtraField.value.ordinal()+extraOffset),
                        cursor.getString(MeetingExtraField.title.ordinal()+extraOffset),
                        cursor.getString(MeetingExtraField.subtitle.ordinal()+extraOffset),
                        cursor.getString(MeetingExtraField.picture_url.ordinal()+extraOffset));
            }while(cursor.moveToNext());
        }

        @Override
        protected SQLiteDatabase getDatabase() {
            return DatabaseHolder.getInstance().getDatabase();
        }
    }
}
