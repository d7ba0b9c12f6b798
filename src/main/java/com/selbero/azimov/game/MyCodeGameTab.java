/*
 * A game tab holding one code string from the JSON "code" field, which creates a MyCodeFragment to
 * display it. It is parcelled as the base label and key, followed by the code.
 */
package com.selbero.azimov.game;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/**
 * @class MyCodeGameTab
 */
public class MyCodeGameTab extends GameTab implements Parcelable {

    /**
     * Bundle arg
     */
    public static final String ARG_GAME_TAB_MY_CODE = "ARG_GAME_TAB_MY_CODE";

    /**
     * Type
     */
    public static final String TYPE = "my_code";

    /**
     * The code
     */
    private String code;

    public static final Creator<MyCodeGameTab> CREATOR = new Creator<MyCodeGameTab>() {

        /**
         * {@inheritDoc}
         */
        @Override
        public MyCodeGameTab createFromParcel(Parcel in) {
            return new MyCodeGameTab(in);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public MyCodeGameTab[] newArray(int size) {
            return new MyCodeGameTab[size];
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public Fragment createFragment() {

        // The tab passes itself, and the fragment parcels it into its arguments.
        return MyCodeFragment.newInstance(this);
    }

    /**
     * @return the code
     */
    public String getCode() {
        return code;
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
        super.writeToParcel(dest, flags);
        // The code is written after the base fields, which is the order the parcel constructor
        // reads them in.
        dest.writeString(this.code);
    }

    /**
     * Default constructor
     *
     * @param json the json
     */
    public MyCodeGameTab(JSONObject json) {
        super(json);

        // optString gives an empty string when "code" is absent, so getCode does not return null
        // for a JSON-built tab.
        code = json.optString("code");
    }

    /**
     * Read from parcel
     *
     * @param in the parcel
     */
    private MyCodeGameTab(Parcel in) {
        super(in);
        // This reads after super(in) has consumed the label and key, mirroring writeToParcel.
        this.code = in.readString();
    }
}
