package com.selbero.azimov.game;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/**
 * @class GameTab
 */
public abstract class GameTab implements Parcelable {

    /**
     * The tab label
     */
    private String label;

    /**
     * The tab key
     */
    private String key;

    /**
     * Default constructor
     *
     * @param json the json
     */
    public GameTab(JSONObject json) {

        // Missing label or key become empty strings rather than null.
        this.label = json.optString("label");
        this.key = json.optString("key");
    }

    /**
     * Instantiates a new fragment
     */
    public abstract Fragment createFragment();

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * Gets the label
     *
     * @return the label
     */
    public String getLabel() {

        return label;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in the Parcel constructor must match this write order exactly; subclasses
        // append after it.
        dest.writeString(label);
        dest.writeString(key);
    }

    /**
     * Read from parcel
     *
     * @param in the parcel
     */
    protected GameTab(Parcel in) {
        // Reads in the same order as writeToParcel; subclasses call this first.
        this.label = in.readString();
        this.key = in.readString();
    }
}
