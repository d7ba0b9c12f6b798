/*
 * Keeps beacon sightings in one static list shared by all threads. Every access is guarded by
 * locking that list. add appends a sample, and find both searches the list and prunes it, so the
 * list is trimmed only when find is called.
 */
package com.selbero.azimov.content.beacon;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the user was seen by a beacon: the beacon's position and level at the time of the sighting.
 * Samples are kept in memory, newest last; the beacon location source asks for the newest one that
 * is still fresh.
 */
public class BeaconSample {

    /**
     * The lock for both add and find; times are milliseconds since the epoch, as find compares
     * them with System.currentTimeMillis.
     */
    private static final List<BeaconSample> samples = new ArrayList<>();

    private final double latitude;
    private final double longitude;
    private final int level;
    private final long time;

    public BeaconSample(double latitude, double longitude, int level, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.level = level;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLevel() {
        return level;
    }

    public long getTime() {
        return time;
    }

    /**
     * Keeps a sample for later lookups.
     */
    public static void add(BeaconSample sample) {
        synchronized (samples) {
            samples.add(sample);
        }
    }

    /**
     * The newest sample taken at or after {@code since}, or null. Samples older than
     * {@code expirySeconds} before now are dropped on the way.
     */
    public static BeaconSample find(long since, int expirySeconds) {
        // For example, expirySeconds 60 gives a cutoff 60000 ms before now; a sample taken earlier
        // than that is removed.
        long expired = System.currentTimeMillis() - 1000L * expirySeconds;
        BeaconSample newest = null;
        synchronized (samples) {
            // Walks from the end so that removing index i does not shift the entries still to be
            // visited.
            for (int i = samples.size() - 1; i >= 0; i--) {
                BeaconSample sample = samples.get(i);
                if (sample.time < expired) {
                    samples.remove(i);
                } else if (sample.time >= since && (newest == null || sample.time > newest.time)) {
                    newest = sample;
                }
            }
        }
        return newest;
    }

    @Override
    public String toString() {
        return "BeaconSample(latitude=" + latitude + ", longitude=" + longitude + ", level=" + level + ", time=" + time + ")";
    }
}
