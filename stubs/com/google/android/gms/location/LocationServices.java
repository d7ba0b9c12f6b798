/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location),
 * which is not served here at a version that builds against play-services-base 17: the fused
 * location provider keeps the callbacks it is given and delivers no locations, as on a device
 * without Play services. Only what the app calls is here.
 */
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private static final FusedLocationProviderClient CLIENT = new FusedLocationProviderClient();
    private static final SettingsClient SETTINGS_CLIENT = new SettingsClient();

    private LocationServices() {
    }

    /**
     * Ignores the context and returns one shared client, where Play services makes one per call.
     */
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return CLIENT;
    }

    public static SettingsClient getSettingsClient(Context context) {
        return SETTINGS_CLIENT;
    }
}
