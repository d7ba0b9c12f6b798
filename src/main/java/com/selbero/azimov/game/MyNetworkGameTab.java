/*
 * A game tab carrying attendee ids from the JSON "attendees" array, which creates a
 * MyNetworkFragment to show them. The id list stays null when the array is missing, and
 * MyNetworkFragment turns null into an empty id string. The ids are parcelled as one serialized
 * list after the base label and key.
 */
package com.selbero.azimov.game;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @class MyNetworkGameTab
 */
public class MyNetworkGameTab extends GameTab implements Parcelable {

    /**
     * Bundle arg
     */
    public static final String ARG_GAME_TAB_MY_NETWORK = "ARG_GAME_TAB_MY_NETWORK";

    /**
     * The attendee ids
     */
    private ArrayList<Integer> attendeeIds;

    /**
     * Type
     */
    public static final String TYPE = "my_network";

    public static final Creator<MyNetworkGameTab> CREATOR = new Creator<MyNetworkGameTab>() {

        /**
         * {@inheritDoc}
         */
        @Override
        public MyNetworkGameTab createFromParcel(Parcel in) {
            return new MyNetworkGameTab(in);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public MyNetworkGameTab[] newArray(int size) {
            return new MyNetworkGameTab[size];
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public Fragment createFragment() {

        // The tab passes itself, and the fragment parcels it into its arguments.
        return MyNetworkFragment.newInstance(this);
    }

    /**
     * @return the attendee ids
     */
    public ArrayList<Integer> getAttendeeIds() {
        return attendeeIds;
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
        // The list is written after the base fields to match the read order. Parcel serialization
        // also carries a null list.
        dest.writeSerializable(this.attendeeIds);
    }

    /**
     * Default constructor
     *
     * @param json the json
     */
    public MyNetworkGameTab(JSONObject json) {

        super(json);

        final JSONArray attendees = json.optJSONArray("attendees");
        if (attendees != null) {
            // When the array is absent, attendeeIds is never assigned and stays null.
            attendeeIds = AppUtils.toIntList(attendees);
        }
    }

    /**
     * Read from parcel
     *
     * @param in the parcel
     */
    private MyNetworkGameTab(Parcel in) {
        super(in);
        // readSerializable returns whatever writeToParcel wrote, including null. The cast assumes
        // it is the ArrayList written there.
        this.attendeeIds = (ArrayList<Integer>) in.readSerializable();
    }
}
