/*
 * Wraps one row of the attendee table, read lazily through the DataObject base class. Each getter
 * calls ensureLoaded before it reads its field, and read(Cursor) fills the fields and keeps every
 * column of the row in a map for getAttribute. The static methods build CursorLoaders for list
 * screens: a text search, a list of serials, and a category and tag filter. All three share one
 * select list and one sort order. When the attendee table is missing they fall back to an empty
 * loader.
 */
package com.selbero.azimov.content;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Query;

import java.util.ArrayList;
import java.util.List;

/**
 * An attendee of the event (a row of the attendee database).
 */
public class Attendee extends DataObject {

    public static final String TYPE = "attendee";

    private String firstName;
    private String lastName;
    private String company;
    private String title;
    private String pictureBigUrl;
    /**
     * Holds every column of the loaded row by name, including the ones also kept in the named
     * fields; it is refilled on each read.
     */
    private final java.util.Map<String, String> attributes = new java.util.HashMap<>();

    public Attendee(long serial) {
        super(TYPE, serial);
    }

    public String getFirstName() {
        ensureLoaded();
        return firstName;
    }

    public String getLastName() {
        ensureLoaded();
        return lastName;
    }

    public String getCompany() {
        ensureLoaded();
        return company;
    }

    public String getTitle() {
        ensureLoaded();
        return title;
    }

    /**
     * The full name: the name column, else the first and last names joined.
     */
    @Override
    public String getName() {
        // The name column wins when it is non-empty. Otherwise, first "Jo" and last null give "Jo
        // " trimmed to "Jo". Both missing give an empty string, which is returned as null.
        String stored = super.getName();
        if (!TextUtils.isEmpty(stored)) {
            return stored;
        }
        String first = getFirstName() == null ? "" : getFirstName();
        String last = getLastName() == null ? "" : getLastName();
        String joined = (first + " " + last).trim();
        return joined.isEmpty() ? null : joined;
    }

    public String getPictureBigUrl() {
        ensureLoaded();
        // Falls back to the small picture when no big picture URL is stored, so callers get a URL
        // whenever either is set.
        return TextUtils.isEmpty(pictureBigUrl) ? getPictureUrl() : pictureBigUrl;
    }

    /**
     * @return whether the attendee has a serial at all; 0 and below stand for no attendee
     */
    @Override
    public String getBigPictureUrl() {
        return getPictureBigUrl();
    }

    /**
     * Serials of 0 and below stand for no attendee; no database lookup is made.
     */
    public boolean isValid() {
        return getSerial() > 0;
    }

    /**
     * @return whether the attendee database holds this attendee
     */
    public boolean exists() {
        // Checks isValid first, so an invalid serial never reaches the availability lookup.
        return isValid() && isAvailable();
    }

    @Override
    protected void read(Cursor cursor) {
        super.read(cursor);
        firstName = string(cursor, "first_name");
        lastName = string(cursor, "last_name");
        company = string(cursor, "company");
        title = string(cursor, "title");
        pictureBigUrl = string(cursor, "picture_big_url");
        // Cleared first so that columns of an earlier read don't linger when the row is read
        // again.
        attributes.clear();
        for (String column : cursor.getColumnNames()) {
            attributes.put(column, string(cursor, column));
        }
    }

    /**
     * @return the value of a column of the attendee's row, or null when it has none
     */
    public String getAttribute(String column) {
        ensureLoaded();
        return attributes.get(column);
    }

    /**
     * @return the number in a column of the attendee's row, or the default when it has none
     */
    public int getAttribute(String column, int def) {
        // Parses the trimmed text: " 42 " gives 42, while "4.5", "abc" or a missing column give
        // def.
        String value = getAttribute(column);
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * @return the type the attendee's details page is shown as
     */
    public String getDisplayType() {
        return getDetailDisplayType();
    }

    /**
     * @return the attendee database's data extensions (where UserManager saves her profile) while
     * it is attached
     */
    @Override
    protected String dataExtensionsTable() {
        // While the attendee database is attached as "attendees", the extensions are read from and
        // written to its table rather than the base class's table.
        return AllowedCursorHelper.isAttached(database(), "attendees", null) ? "attendees.data_extensions" : super.dataExtensionsTable();
    }

    @Override
    protected void loadFromDatabase() {
        loadRow();
    }

    /** The select list of an attendee list row. */
    private static final String ROW_COLUMNS = "SELECT a.serial AS _id, a.name AS name, a.first_name AS first_name,"
            + " a.last_name AS last_name, a.company AS company, a.title AS title,"
            + " COALESCE(a.title, a.company) AS subtitle FROM attendee a";

    /**
     * Sorts by last name, then first name, then the name column, so rows without split names still
     * have a stable place.
     */
    private static final String ROW_ORDER = " ORDER BY a.last_name, a.first_name, a.name";

    private static boolean hasAttendees(AllowedCursorHelper db) {
        return db != null && AllowedCursorHelper.hasTable(db, TYPE);
    }

    /**
     * A loader of the attendees whose name, company or title holds the text.
     */
    public static CursorLoader search(Context context, String text) {
        AllowedCursorHelper db = database();
        // An empty or null search text gives no rows rather than every attendee.
        if (!hasAttendees(db) || TextUtils.isEmpty(text)) {
            return CursorLoader.empty(context);
        }
        // Surrounds the trimmed text with wildcards, so "ber " becomes "%ber%" and matches the
        // text anywhere in a field.
        String like = "%" + text.trim() + "%";
        // The six placeholders each take the same pattern. The joined first and last name lets "Jo
        // Lee" match across the two columns.
        Query query = new Query(ROW_COLUMNS + " WHERE a.name LIKE ? OR a.first_name LIKE ? OR a.last_name LIKE ?"
                + " OR (a.first_name || ' ' || a.last_name) LIKE ? OR a.company LIKE ? OR a.title LIKE ?"
                + ROW_ORDER, like, like, like, like, like, like);
        return new CursorLoader(context, query);
    }

    /**
     * A loader of the attendees of a comma-joined list of serials; no rows for an empty list.
     */
    public static CursorLoader createLoader(Context context, String serials) {
        AllowedCursorHelper db = database();
        List<String> ids = new ArrayList<>();
        if (!TextUtils.isEmpty(serials)) {
            // Each part is parsed and written back, so "12, x,007" keeps "12" and "7" and silently
            // drops "x".
            for (String part : serials.split(",")) {
                try {
                    ids.add(String.valueOf(Long.parseLong(part.trim())));
                } catch (NumberFormatException e) {
                    // not a serial: left out
                }
            }
        }
        // Also covers a list in which no part parsed, so the IN clause is never empty.
        if (!hasAttendees(db) || ids.isEmpty()) {
            return CursorLoader.empty(context);
        }
        // One placeholder per serial, so two serials give "IN (?,?)", with the serials bound as
        // arguments.
        List<String> marks = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            marks.add("?");
        }
        Query query = new Query(ROW_COLUMNS + " WHERE a.serial IN (" + TextUtils.join(",", marks) + ")" + ROW_ORDER,
                ids.toArray(new String[0]));
        return new CursorLoader(context, query);
    }

    /**
     * A loader of the attendees of a category (every attendee for a category of -1), narrowed to
     * the attendees with a tag when the tag is given.
     */
    public static CursorLoader createLoader(Context context, long categoryId, String tagId) {
        AllowedCursorHelper db = database();
        if (!hasAttendees(db)) {
            return CursorLoader.empty(context);
        }
        // The always-true condition lets each filter below start with " AND", whichever of them
        // apply.
        Query query = new Query(ROW_COLUMNS + " WHERE 1 = 1");
        // A category of -1 means no category filter. A missing link table also skips the filter,
        // which then yields every attendee.
        if (categoryId != -1 && AllowedCursorHelper.hasTable(db, "attendee_category_links")) {
            query.append(" AND a.serial IN (SELECT attendee FROM attendee_category_links WHERE category = ?)")
                    .addArg(categoryId);
        }
        // A missing tag link table likewise drops the tag filter instead of failing the query.
        if (tagId != null && AllowedCursorHelper.hasTable(db, "attendee_tag_links")) {
            query.append(" AND a.serial IN (SELECT attendee FROM attendee_tag_links WHERE tag = ?)").addArg(tagId);
        }
        query.append(ROW_ORDER);
        return new CursorLoader(context, query);
    }
}
