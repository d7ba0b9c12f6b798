/*
 * Stands for one row of the event's content database, known by type and serial, and loads its
 * columns only when a getter first asks for them. The static side chooses the database (the
 * attached content database, else the event database), maps type names to subclasses in create,
 * and builds the loaders and queries for discover tiles, data extensions and category links. Each
 * instance loads once: ensureLoaded calls the subclass's loadFromDatabase, which usually runs a
 * ContentQuery that sets available and hands the row to read. read copies every non-blob column
 * into properties and fills the shared fields. Equality and hashing use only type and serial, so
 * two objects made for the same row are equal whether or not they have been loaded.
 */
package com.selbero.azimov.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.selbero.azimov.R;
import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.Logger;

import android.database.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A content object of the event's database (a session, an index entry, a venue, an attendee, or
 * another type), known by its type and serial. Its columns are read from its table on first use.
 */
public abstract class DataObject {

    // The database holding the content tables, attached by the sync
    private static volatile AllowedCursorHelper contentDatabase;

    /**
     * Null when made by the constructors that take no type; getType and getTableName then return
     * whatever a subclass's getTableName gives.
     */
    private final String objectType;

    /**
     * loaded is set once by ensureLoaded and never reset. available is set to true only when
     * ContentQuery.load finds the row.
     */
    private boolean loaded;
    private boolean available;

    protected long localId;
    protected String originalId;
    protected String name;
    private String subtitle;
    private String description;
    private String pictureUrl;
    private String subType;
    /**
     * Every non-blob column of the row, kept as text under its column name; filled by read.
     */
    private final Map<String, String> properties = new HashMap<>();

    protected DataObject() {
        this(null, 0);
    }

    protected DataObject(long serial) {
        this(null, serial);
    }

    protected DataObject(String type, long serial) {
        this.objectType = type;
        this.localId = serial;
    }

    /**
     * The field is volatile, so a database set from the sync thread is seen by other threads;
     * passing null goes back to the event database.
     */
    public static void setContentDatabase(AllowedCursorHelper helper) {
        contentDatabase = helper;
    }

    public static AllowedCursorHelper getContentDatabase() {
        return contentDatabase;
    }

    /**
     * @return the content database when one is set, else the event database (null while there is
     * none)
     */
    public static AllowedCursorHelper database() {
        // The volatile field is read once, so the null check and the returned value use the same
        // helper even if another thread changes it in between.
        AllowedCursorHelper content = contentDatabase;
        return content != null ? content : DatabaseManager.getDatabase();
    }

    /**
     * Creates the object of a type, as its own class for the known types.
     */
    public static DataObject create(String type, long serial) {
        // Lower-casing with Locale.US makes the match the same on every device locale. Under a
        // Turkish locale, for example, "EVENT" would not become "event". A null type becomes "",
        // which no case matches.
        String key = type == null ? "" : type.toLowerCase(Locale.US);
        switch (key) {
            case DateBadge.TYPE:
            case "session":
                return new DateBadge(serial);
            case DayBadge.TYPE:
            case "entity":
                return new DayBadge(serial);
            case Venue.TYPE:
                return new Venue(serial);
            case Attendee.TYPE:
            case "a":
                return new Attendee(serial);
            case "meeting":
            case "agenda_item":
                // a meeting of the attendee's own agenda, by its local id (its path is /agenda_item)
                return new Meeting(serial);
            default:
                // Typed keeps the type as passed in, not the lower-cased key.
                return new Typed(type, serial);
        }
    }

    /**
     * @return the object of the type with the serial, or null when no row holds it
     */
    public static DataObject findByType(String type, long serial) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        DataObject object = create(type, serial);
        // isAvailable runs the one-time load, so a lookup reads the row at once; an id with no row
        // gives null.
        return object.isAvailable() ? object : null;
    }

    /**
     * Finds an object by the path of its table (e.g. "/event"), as a navigation path names it.
     */
    public static DataObject find(String path, long serial) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String type = path;
        // "/event" and "event" both give "event"; "/a/b" gives "b".
        int slash = type.lastIndexOf('/');
        if (slash >= 0) {
            type = type.substring(slash + 1);
        }
        return findByType(type, serial);
    }

    /**
     * Finds the serial of the object with the original (external) serial in the table a navigation
     * path names (e.g. "/event").
     *
     * @return the serial, or -1 when there is no such object
     */
    public static long resolveSerial(String path, String originalSerial) {
        AllowedCursorHelper db = database();
        if (db == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(originalSerial)) {
            return -1L;
        }
        // With no slash, lastIndexOf gives -1, so the whole path is used as the table name.
        String table = path.substring(path.lastIndexOf('/') + 1);
        // The hasColumn check means the query only runs against a table that exists and has
        // original_serial.
        if (!AllowedCursorHelper.hasColumn(db, table, "original_serial")) {
            return -1L;
        }
        Cursor cursor = db.rawQuery("SELECT serial FROM " + table + " WHERE original_serial = ?",
                new String[]{originalSerial});
        if (cursor == null) {
            return -1L;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1L;
        } finally {
            cursor.close();
        }
    }

    /**
     * The type of the object: its table's name unless it was made for a named type.
     */
    public String getType() {
        // Every alias getter below (type, getTypeName, getTypeKey, getDataType, getObjectType)
        // returns this value, so overriding getType changes them all.
        return objectType != null ? objectType : getTableName();
    }

    public String type() {
        return getType();
    }

    public String getTypeName() {
        return getType();
    }

    public String getTypeKey() {
        return getType();
    }

    public String getDataType() {
        return getType();
    }

    public String getObjectType() {
        return getType();
    }

    /**
     * The stored reminder state of this item; null for items that keep none.
     */
    public com.selbero.azimov.callbacks.ItemState getItemState() {
        return null;
    }

    /**
     * @return the value of the object's data extension with the key (data_extensions, by the
     * object's table or the table's one-letter code), or null when it has none
     */
    public String getDataExt(String key) {
        AllowedCursorHelper db = database();
        if (db == null || key == null || !AllowedCursorHelper.hasTable(db, "data_extensions")) {
            return null;
        }
        String table = getTableName();
        return db.queryString("SELECT value FROM " + dataExtensionsTable() + " WHERE serial_ref = ? AND key = ?"
                + " AND (table_name = ? OR table_name = ?)",
                new String[]{String.valueOf(getSerial()), key, table, table == null || table.isEmpty() ? "" : table.substring(0, 1)});
    }

    /**
     * @return the table of the object's data extensions, the event database's data_extensions
     */
    protected String dataExtensionsTable() {
        return "data_extensions";
    }

    /**
     * @return whether the table of the event database has no rows (or there is no such table)
     */
    public static boolean isTableEmpty(String table) {
        AllowedCursorHelper db = database();
        if (db == null || !AllowedCursorHelper.hasTable(db, table)) {
            return true;
        }
        // queryString gives null when no row comes back, so a table with at least one row gives
        // false.
        return db.queryString("SELECT 1 FROM " + table + " LIMIT 1") == null;
    }

    /**
     * The discover tiles of the group (every tile when groupId is null), by their sort order, in
     * the column order a discover tile reads them: table_name, serial_ref (the tile's content
     * object), title, picture_url, action_key, action_value, type, badge, then the linked event's
     * left_image_url where the event table has that column.
     *
     * @throws SQLException when the database has no discover table or the table no group_id column
     */
    public static Cursor queryCursor(AllowedCursorHelper db, String groupId) {
        // This variant does not check for the table or the group_id column; an SQLException comes
        // from rawQuery.
        if (groupId == null) {
            return db.rawQuery(discoverSelect(db) + " ORDER BY d.sort_order");
        }
        return db.rawQuery(discoverSelect(db) + " WHERE d.group_id = ? ORDER BY d.sort_order", new String[]{groupId});
    }

    /**
     * Every discover tile, as {@link #queryCursor(AllowedCursorHelper, String)} reads them; null
     * when the database has no discover table.
     */
    public static Cursor queryCursor(AllowedCursorHelper db) {
        // Unlike the variant with a group, a database without a discover table gives null rather
        // than an error.
        if (!AllowedCursorHelper.hasTable(db, "discover")) {
            return null;
        }
        return db.rawQuery(discoverSelect(db) + " ORDER BY d.sort_order");
    }

    private static String discoverSelect(AllowedCursorHelper db) {
        boolean eventImage = AllowedCursorHelper.isColumnAllowed(db, "event", "left_image_url");
        // LEFT JOIN keeps tiles that are not events, or whose event is missing, with a NULL image.
        // Without the column the cursor has one column fewer, so readers must check the column
        // count.
        return "SELECT d.table_name, d.serial_ref, d.title, d.picture_url, d.action_key, d.action_value, d.type, d.badge"
                + (eventImage ? ", e.left_image_url FROM discover d LEFT JOIN event e ON d.table_name = 'event' AND e.serial = d.serial_ref"
                        : " FROM discover d");
    }

    public boolean isOfType(String otherType) {
        // The compare ignores case ("Event" matches "event"); a null type never matches.
        return getType() != null && getType().equalsIgnoreCase(otherType);
    }

    public boolean isType(String otherType) {
        return isOfType(otherType);
    }

    public boolean hasType(String otherType) {
        return isOfType(otherType);
    }

    /**
     * @return the sub-query of the serials of the objects of the other type linked to this object
     * through the link table of the two types ({type}_{other}_links or {other}_{type}_links, columns
     * named by the types), with this object's serial as its one argument; null when the database
     * has no such table
     */
    protected String linkedSerials(AllowedCursorHelper db, String otherType) {
        String type = getTableName();
        if (db == null || TextUtils.isEmpty(type)) {
            return null;
        }
        // Both name orders are tried. For type "event" and other "venue", event_venue_links wins
        // over venue_event_links when both exist, and the result is SELECT "venue" FROM
        // event_venue_links WHERE "event" = ?. The names are quoted so a type named like an SQL
        // keyword, such as index, still works as a column.
        for (String table : new String[]{type + "_" + otherType + "_links", otherType + "_" + type + "_links"}) {
            if (AllowedCursorHelper.hasTable(db, table)) {
                return "SELECT \"" + otherType + "\" FROM " + table + " WHERE \"" + type + "\" = ?";
            }
        }
        return null;
    }

    /**
     * A loader of the attendee's favorites of this object's kind; the kinds that can be favorites
     * give their own, every other kind has none.
     */
    public androidx.loader.content.Loader<Cursor> getFavoritesLoader(Context context) {
        // Returns an empty loader; subclasses that have favorites override this method.
        return com.selbero.azimov.util.CursorLoader.empty(context);
    }

    /**
     * A loader of the objects related to this one; the kinds of objects that have related objects
     * give their own, every other kind has none.
     */
    public androidx.loader.content.Loader<Cursor> getRelatedLoader(Context context) {
        return com.selbero.azimov.util.CursorLoader.empty(context);
    }

    /**
     * A loader of the object's data extension rows with the key (data_extensions, by the object's
     * table or the table's one-letter code), in the order a data extension row reads them: _id,
     * value, title, subtitle, link, picture_url, table_name, serial_ref (NULL where the table has
     * no such column).
     */
    public androidx.loader.content.Loader<Cursor> loaderFor(String key) {
        // Uses the application context, not a caller's context, since this method takes none.
        Context context = com.selbero.azimov.Controller.getAppContext();
        AllowedCursorHelper db = database();
        if (db == null || key == null || !AllowedCursorHelper.hasTable(db, "data_extensions")) {
            return com.selbero.azimov.util.CursorLoader.empty(context);
        }
        String table = getTableName();
        StringBuilder select = new StringBuilder("SELECT rowid AS _id, value");
        for (String column : new String[]{"title", "subtitle", "link", "picture_url", "table_name", "serial_ref"}) {
            // Missing columns are filled with NULL under the same alias, so every cursor has the
            // same columns in the same positions.
            select.append(", ").append(AllowedCursorHelper.hasColumn(db, "data_extensions", column) ? column : "NULL")
                    .append(" AS ").append(column);
        }
        // rowid is aliased _id because Android's cursor adapters need an _id column.
        select.append(" FROM ").append(dataExtensionsTable()).append(" WHERE serial_ref = ? AND key = ? AND (table_name = ? OR table_name = ?)");
        // Without a sort_order column there is no ORDER BY, and SQL then gives the rows in no set
        // order.
        if (AllowedCursorHelper.hasColumn(db, "data_extensions", "sort_order")) {
            select.append(" ORDER BY sort_order");
        }
        // The arguments follow the placeholders in order: serial, key, full table name, first
        // letter (for "event": "event" then "e").
        com.selbero.azimov.util.Query query = new com.selbero.azimov.util.Query(select.toString(),
                String.valueOf(getSerial()), key, table == null ? "" : table,
                table == null || table.isEmpty() ? "" : table.substring(0, 1));
        return new com.selbero.azimov.util.CursorLoader(context, query);
    }

    /**
     * A loader of the categories the object is linked to ({table}_{table}_category_links into
     * {table}_category), by their sort order: _id, serial, name.
     */
    public androidx.loader.content.Loader<Cursor> getCategoryLoader(Context context) {
        AllowedCursorHelper db = database();
        String table = getTableName();
        String categories = table + "_category";
        // For table "event" this gives event_category and event_event_category_links, and the
        // column selected from the links table is event_category.
        String links = table + "_" + categories + "_links";
        if (db == null || TextUtils.isEmpty(table) || !AllowedCursorHelper.hasTable(db, categories)
                || !AllowedCursorHelper.hasTable(db, links)) {
            return com.selbero.azimov.util.CursorLoader.empty(context);
        }
        com.selbero.azimov.util.Query query = new com.selbero.azimov.util.Query(
                "SELECT c.serial AS _id, c.serial AS serial, c.name AS name FROM \"" + categories + "\" c"
                        + " WHERE c.serial IN (SELECT " + categories + " FROM " + links + " WHERE \"" + table + "\" = ?)"
                        + " ORDER BY c.sort_order, c.name", String.valueOf(getSerial()));
        return new com.selbero.azimov.util.CursorLoader(context, query);
    }

    /**
     * The table holding objects of this type.
     */
    public String getTableName() {
        // Returns the type given at construction, so it is null for objects built without a type
        // unless a subclass overrides it.
        return objectType;
    }

    /**
     * The navigation path of objects of this type, e.g. "/event".
     */
    public String getPath() {
        return "/" + getTableName();
    }

    public String getEntityName() {
        return getTableName();
    }

    /**
     * The short code of the object's type, as the backend names it ("e", "a", ...; Meeting's is
     * "m"); the table's name for a table without one.
     */
    public String getTypeCode() {
        return com.selbero.azimov.util.ItemLookup.getShortType(getTableName());
    }

    public int getTypeId() {
        return 0;
    }

    public String getSubtitleText() {
        return getSubtitle();
    }

    /**
     * getId, id, getSerial, serial, getLocalId and getInternalId all return localId; none of them
     * triggers a load.
     */
    public long getId() {
        return localId;
    }

    public long id() {
        return localId;
    }

    public long getSerial() {
        return localId;
    }

    public long serial() {
        return localId;
    }

    public long getLocalId() {
        return localId;
    }

    public String getName() {
        ensureLoaded();
        return name;
    }

    public String name() {
        return getName();
    }

    /**
     * The name the object is shown by.
     */
    public String getDisplayName() {
        return getName();
    }

    /**
     * The name shown when the object has no name: its original serial, else its serial.
     */
    public String getFallbackName() {
        String original = getOriginalSerial();
        // An object with no original serial and serial 42 is shown as "42".
        return TextUtils.isEmpty(original) ? String.valueOf(localId) : original;
    }

    /**
     * The key images of the object are cached under: its type and serial.
     */
    public String getCacheKey() {
        // Serial 42 of type "event" gives "event_42"; a null type gives "null_42".
        return getType() + "_" + localId;
    }

    /**
     * @return the attendee's favorite or registration value for the object: 1 favorite or
     * registered, 2 waitlisted, 0 none, negative when it cannot be had; 0 for kinds without one
     */
    public int getStatus() {
        return 0;
    }

    /**
     * @return whether the attendee holds the object as a favorite (or registration)
     */
    public boolean isFavorited() {
        // Any positive status counts, so a waitlisted 2 counts as a favorite as well as a 1.
        return getStatus() > 0;
    }

    /**
     * @return whether the object can be acted on: only an object the database holds can
     */
    public boolean isEnabled() {
        // Runs the one-time load, because availability is only known after it.
        return isAvailable();
    }

    /**
     * @return the number of registrations the object calls for (its registration_requirement),
     * 0 when it needs none
     */
    public int getCount() {
        String value = getProperty("registration_requirement");
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Surrounding spaces are trimmed ("3 " gives 3); text that is not a number gives 0
            // instead of throwing.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @return the text of a column of the object's row, or null when the row has none
     */
    public String getProperty(String column) {
        ensureLoaded();
        return properties.get(column);
    }

    public String getSubtitle() {
        ensureLoaded();
        return subtitle;
    }

    public String getDescription() {
        ensureLoaded();
        return description;
    }

    /**
     * The text a share of this object carries: its name and, on the next line, its subtitle when
     * it has one.
     */
    public String toShareText(Context context) {
        String text = getName() == null ? "" : getName();
        String sub = getSubtitle();
        // A blank subtitle is left out. Name "Keynote" with subtitle "Hall A" gives "Keynote\nHall
        // A"; with no name the subtitle alone is used.
        if (sub != null && !sub.trim().isEmpty()) {
            text = text.isEmpty() ? sub : text + "\n" + sub;
        }
        return text;
    }

    public String getOriginalSerial() {
        ensureLoaded();
        return originalId;
    }

    /**
     * The serial of the object in the event's database.
     */
    public long getInternalId() {
        return localId;
    }

    /**
     * The id the object has outside the app (its original serial), or null.
     */
    public String getExternalId() {
        return getOriginalSerial();
    }

    /**
     * @return whether the attendee holds the object as a favorite, by the favorites table of its type
     */
    public boolean isFavorite() {
        // Each content class keeps its favorites in its own store, so the store is chosen by the
        // object's class; every other class gives false.
        if (this instanceof DateBadge) {
            return com.selbero.azimov.content.store.VenueLoaderFactory.isFavorite(localId);
        } else if (this instanceof DayBadge) {
            return com.selbero.azimov.content.store.VoteTable.isFavorite(localId);
        } else if (this instanceof Venue) {
            return com.selbero.azimov.content.store.StringResources.isFavorite(localId);
        } else if (this instanceof Attendee) {
            return com.selbero.azimov.content.store.Constants.isFavorite(localId);
        }
        return false;
    }

    public String getPictureUrl() {
        ensureLoaded();
        return pictureUrl;
    }

    /**
     * @return the large picture of the object; its picture unless the type keeps a larger one
     */
    public String getBigPictureUrl() {
        return getPictureUrl();
    }

    public String getImageUrl() {
        return getPictureUrl();
    }

    public String getSubtype() {
        ensureLoaded();
        return subType;
    }

    public String getSubType() {
        return getSubtype();
    }

    /**
     * @return the image shared with the app's own posts (a setting of the event), empty when none
     */
    public static String getShareImageUrl(android.content.Context context) {
        String url = com.selbero.azimov.Settings2.getString("CONFIG_share_image_url", "");
        // Guards against a null setting, so callers always get a string.
        return url == null ? "" : url;
    }

    /**
     * Opens the details of the object.
     */
    public void open() {
        com.selbero.azimov.util.Navigator.navigate(this);
    }

    /**
     * @return the type the details page of the object is shown as: its subtype ("et_food_truck"),
     * else its type
     */
    public String getDetailDisplayType() {
        String subtype = getSubtype();
        // An empty subtype counts as none and falls back to the type.
        return subtype == null || subtype.isEmpty() ? getType() : subtype;
    }

    public String subType() {
        return getSubtype();
    }

    /**
     * Fills the {:key:} placeholders of a text: with the given values first, then with the
     * object's own fields (name, subtitle, description, original_serial, serial). Unknown keys stay
     * as they are.
     *
     * @param values extra values by key, or null
     * @param encode whether the filled-in values are URL-encoded (for a text that is a route)
     */
    public String resolvePlaceholders(Context context, String text, Map<String, String> values, boolean encode) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        StringBuilder result = new StringBuilder();
        int from = 0;
        int start;
        // Scans left to right, copying the text between matches as it goes.
        // "/e/{:serial:}?q={:name:}" with serial 42, name "A B" and encode true gives
        // "/e/42?q=A%20B".
        while ((start = text.indexOf("{:", from)) >= 0) {
            int end = text.indexOf(":}", start + 2);
            // An opening "{:" with no closing ":}" ends the scan, and the rest of the text is
            // copied as it is.
            if (end < 0) {
                break;
            }
            String key = text.substring(start + 2, end);
            // A key in values wins even when it maps to null; that null keeps the placeholder and
            // does not fall back to the object's own field.
            String value = values != null && values.containsKey(key) ? values.get(key) : placeholderValue(key);
            result.append(text, from, start);
            if (value == null) {
                // With no value, the whole placeholder, braces included, is copied through
                // unchanged.
                result.append(text, start, end + 2);
            } else {
                result.append(encode ? Uri.encode(value) : value);
            }
            from = end + 2;
        }
        return result.append(text.substring(from)).toString();
    }

    private String placeholderValue(String key) {
        switch (key) {
            case "name":
                return getName();
            case "subtitle":
                return getSubtitle();
            case "description":
                return getDescription();
            case "original_serial":
                return getOriginalSerial();
            case "serial":
                return String.valueOf(getSerial());
            default:
                return null;
        }
    }

    /**
     * @return whether the database holds a row for this object
     */
    public boolean isAvailable() {
        ensureLoaded();
        return available;
    }

    /**
     * Loads the object's columns from the database the first time they are asked for.
     */
    protected final synchronized void ensureLoaded() {
        // loaded is set before the load, so a read that calls a getter again returns at once
        // instead of recursing, and a load that fails is never retried. The method is
        // synchronized, so other threads wait until the first load finishes.
        if (!loaded) {
            loaded = true;
            loadFromDatabase();
        }
    }

    /**
     * Reads the object's columns from its database.
     */
    protected abstract void loadFromDatabase();

    /**
     * Reads the object's row of its table by serial, taking the columns it knows by name.
     */
    protected void loadRow() {
        // The ?1 placeholder is bound to the object's serial by ContentQuery.load.
        new ContentQuery("SELECT * FROM \"" + getTableName() + "\" WHERE serial = ?1") {
            @Override
            protected void readRow(DataObject object, Cursor cursor) {
                object.read(cursor);
            }
        }.load(this);
    }

    /**
     * Takes the columns of the object's row.
     */
    protected void read(Cursor cursor) {
        // BLOB columns are skipped, so properties only holds values that can be read as text. A
        // column that is NULL is stored as null.
        for (String column : cursor.getColumnNames()) {
            int index = cursor.getColumnIndex(column);
            if (index >= 0 && cursor.getType(index) != Cursor.FIELD_TYPE_BLOB) {
                properties.put(column, cursor.getString(index));
            }
        }
        // These fields are read by column name after properties is filled; a column the row does
        // not have leaves its field null.
        name = string(cursor, "name");
        subtitle = string(cursor, "subtitle");
        description = string(cursor, "description");
        originalId = string(cursor, "original_serial");
        pictureUrl = string(cursor, "picture_url");
        subType = string(cursor, "subtype");
    }

    protected static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column and a SQL NULL both give null.
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    protected static long number(Cursor cursor, String column, long def) {
        int index = cursor.getColumnIndex(column);
        // A missing column or a NULL gives def, so callers choose their own "no value" marker.
        return index < 0 || cursor.isNull(index) ? def : cursor.getLong(index);
    }

    protected static double decimal(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // NaN stands for no value, so callers must test it with Double.isNaN, since NaN never
        // equals itself.
        return index < 0 || cursor.isNull(index) ? Double.NaN : cursor.getDouble(index);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DataObject)) {
            return false;
        }
        DataObject other = (DataObject) o;
        // The type is compared with its case, unlike isOfType, so objects of "event" and "Event"
        // with the same serial are not equal.
        return localId == other.localId && TextUtils.equals(getType(), other.getType());
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals. The long serial is folded into an int the way
        // Long.hashCode folds it.
        return 31 * (getType() == null ? 0 : getType().hashCode()) + (int) (localId ^ (localId >>> 32));
    }

    @Override
    public String toString() {
        return getType() + ":" + localId;
    }

    /**
     * A query that loads one object: its SQL takes the object's serial as ?1, and the first row
     * goes to populate() (which hands on to readRow()).
     */
    protected abstract static class ContentQuery {
        private final String sql;

        protected ContentQuery(String sql) {
            this.sql = sql;
        }

        /**
         * Runs the query for the object; a missing database or table leaves the object unavailable.
         */
        public void load(DataObject object) {
            // A closed or missing database returns quietly; the object stays unavailable, and
            // since loaded is already set it is not tried again.
            SQLiteDatabase db = getDatabase();
            if (!CursorUtils.isOpen(db)) {
                return;
            }
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, new String[]{String.valueOf(object.localId)});
                // Only the first row is used. available is set before populate, so a row that
                // fails while being read still counts as available, with only the fields set
                // before the failure.
                if (cursor != null && cursor.moveToFirst()) {
                    object.available = true;
                    populate(object, cursor);
                }
            } catch (SQLException e) {
                // The error is logged and not rethrown, so getters just return whatever fields
                // were set.
                Logger.warn("DataObject", "load " + object, e);
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
        }

        /**
         * A subclass can override this to do more around readRow; by default it only passes the
         * row on.
         */
        protected void populate(DataObject object, Cursor cursor) throws SQLException {
            readRow(object, cursor);
        }

        /**
         * Does nothing by default, so a query that overrides neither this nor populate marks the
         * object available and reads nothing.
         */
        protected void readRow(DataObject object, Cursor cursor) throws SQLException {
        }

        /**
         * The database of the event's content (the event database while no content database is set).
         */
        protected SQLiteDatabase getDatabase() {
            // Uses the same choice of database as database(), so objects and loaders read from the
            // same place.
            AllowedCursorHelper helper = database();
            return helper == null ? null : helper.getSQLiteDatabase();
        }
    }

    /**
     * An object of a type without a class of its own, read from the table of its type.
     */
    private static final class Typed extends DataObject {
        Typed(String type, long serial) {
            super(type, serial);
        }

        @Override
        protected void loadFromDatabase() {
            // The table read is the type passed to create, so a type with no table of that name
            // leaves the object unavailable.
            loadRow();
        }
    }
}
