/*
 * Holds one auxiliary attendee record built from a JSON object and writes it as a row of the
 * aux_attendee_data table. The JSON constructor stores the given serialRef and key, then
 * parseAttributes sends each non-empty JSON value through setField into the matching field, and
 * save() turns the fields into ContentValues and inserts them with replace-on-conflict.
 */
package com.selbero.azimov.content;

import android.content.ContentValues;
import android.text.TextUtils;

import com.selbero.azimov.content.database.DatabaseHolder;
import com.selbero.azimov.util.Logger;

import java.util.Iterator;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

public class AuxAttendeeData {
    private String serial;
    /**
     * Fixed value written to the table_name column of every row this class saves.
     */
    private String tableName = "a";
    private String serialRef;
    private String key;

    private String title;
    private String subtitle;
    private String pictureUrl;
    private String link;
    private String value;
    private String grouping;

    private int sortOrder;

    public AuxAttendeeData(String serialRef) {
        this.serialRef = serialRef;
    }

    /**
     * serialRef and key come from the caller, and every other field comes from the JSON. Fields
     * whose JSON key is absent or empty stay null, and sortOrder stays 0.
     */
    public AuxAttendeeData(String serialRef, String key, JSONObject jsonObject) {
        this(serialRef);
        this.key = key;
        parseAttributes(jsonObject);
    }

    private void parseAttributes(JSONObject jsonObject) {
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String field = keys.next();
            // optString gives an empty string for a missing value, so the isEmpty check below
            // drops both empty and absent entries.
            String value = jsonObject.optString(field);
            if (!TextUtils.isEmpty(value)) {
                setField(field, value);
            }
        }
    }

    private void setField(String key, String value) {
        // JSON keys not listed here are ignored. Values arrive as strings, so sort_order is the
        // only one parsed; for example "3" gives 3.
        switch (key) {
            case "title":
                title = value;
                break;
            case "subtitle":
                this.subtitle = value;
                break;
            case "value":
                this.value = value;
                break;
            case "link":
                link = value;
                break;
            case "picture_url":
                pictureUrl = value;
                break;
            case "grouping":
                grouping = value;
                break;
            case "sort_order":
                try {
                    sortOrder = Integer.parseInt(value);
                    break;
                } catch (NumberFormatException e) {
                    Logger.logException("AuxAttendeeData", "invalid sort order", e);
                    sortOrder = 0;
                }
        }
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public String getSerial() {
        return serial;
    }

    public String getSerialRef() {
        return serialRef;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getLink() {
        return link;
    }

    public String getTableName() {
        return tableName;
    }

    private ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // serial is added only when non-empty, so a row saved without one leaves that column to
        // the database.
        if (!TextUtils.isEmpty(getSerial())) {
            values.put("serial", getSerial());
        }
        values.put("table_name", getTableName());
        values.put("serial_ref", getSerialRef());
        values.put("key", getKey());
        values.put("title", getTitle());
        values.put("subtitle", getSubtitle());
        values.put("picture_url", getPictureUrl());
        values.put("link", getLink());
        values.put("value", getValue());
        values.put("grouping", getGrouping());
        values.put("sort_order", getSortOrder());
        return values;
    }

    private SQLiteDatabase getDatabase() {
        return DatabaseHolder.getInstance().getDatabase();
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getGrouping() {
        return grouping;
    }

    public void save() {
        // A serialRef of "-1" is rejected with a warning, and nothing is written.
        if (serialRef.equals("-1")) {
            Logger.logWarning("AuxAttendeeData", "Invalid serial for auxiliary attendee data");
        } else {
            ContentValues contentValue = toContentValues();
            // CONFLICT_REPLACE removes any row that clashes on a unique constraint before
            // inserting this one, so saving the same record twice leaves one row.
            getDatabase().insertWithOnConflict("aux_attendee_data", null, contentValue,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
