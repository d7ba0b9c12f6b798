/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location),
 * which is not served here at a version that builds against play-services-base 17: the fused
 * location provider keeps the callbacks it is given and delivers no locations, as on a device
 * without Play services. Only what the app calls is here.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationAvailability(LocationAvailability locationAvailability) {
    }

    public void onLocationResult(LocationResult locationResult) {
    }
}
