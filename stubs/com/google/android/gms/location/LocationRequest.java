/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location),
 * which is not served here at a version that builds against play-services-base 17: the fused
 * location provider keeps the callbacks it is given and delivers no locations, as on a device
 * without Play services. Only what the app calls is here.
 */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority = 102;
    private long interval = 3600000L;
    private long fastestInterval = 600000L;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * No check here; Play services throws IllegalArgumentException for an invalid priority, as
     * setInterval does for a negative interval.
     */
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public long getInterval() {
        return interval;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }
}
