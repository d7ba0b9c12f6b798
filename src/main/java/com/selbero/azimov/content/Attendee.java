package com.selbero.azimov.content;

import android.database.Cursor;
import android.text.TextUtils;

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
        return TextUtils.isEmpty(pictureBigUrl) ? getPictureUrl() : pictureBigUrl;
    }

    /**
     * @return whether the attendee has a serial at all; 0 and below stand for no attendee
     */
    public boolean isValid() {
        return getSerial() > 0;
    }

    /**
     * @return whether the attendee database holds this attendee
     */
    public boolean exists() {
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

    @Override
    protected void loadFromDatabase() {
        loadRow();
    }
}
