/*
 * Holds one beacon dwell as fixed position, level and signal data plus a time that only prepare()
 * sets; prepare() also hands position, level and that time to BeaconSample.add, so each call makes
 * and passes one new sample.
 */
package com.selbero.azimov.content.footfall;

import com.selbero.azimov.content.beacon.BeaconSample;

/**
 * The user dwelling at a beacon whose action gives a position and a level: what footfall tracking
 * reports. {@link #prepare()} stamps the time and keeps the position as the newest beacon sample.
 */
public class FootfallActivity {

    private final double latitude;
    private final double longitude;
    private final int level;
    /** Integer.MIN_VALUE when the sighting had no signal strength. */
    private final int strength;
    private final String identifier;
    private final String label;
    /**
     * Zero until prepare() runs, so toString before then shows time=0; calling prepare() again
     * moves it.
     */
    private long time;

    public FootfallActivity(double latitude, double longitude, int level, int strength, String identifier, String label) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.level = level;
        this.strength = strength;
        this.identifier = identifier;
        this.label = label;
    }

    /**
     * Stamps the activity with the current time and records where the user was seen.
     */
    public void prepare() {
        time = System.currentTimeMillis();
        // The sample reuses the stamped time, so the activity and its sample always carry the same
        // millisecond.
        BeaconSample.add(new BeaconSample(latitude, longitude, level, time));
    }

    @Override
    public String toString() {
        return "FootfallActivity(identifier=" + identifier + ", label=" + label + ", latitude=" + latitude
                + ", longitude=" + longitude + ", level=" + level + ", strength=" + strength + ", time=" + time + ")";
    }
}
