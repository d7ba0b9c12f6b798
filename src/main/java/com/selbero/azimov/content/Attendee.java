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
    }

    @Override
    protected void loadFromDatabase() {
        loadRow();
    }
}
