/*
 * Stand-in for Google Play services location (see LocationServices): the answer to a location
 * settings check.
 */
package com.google.android.gms.location;

public final class LocationSettingsResponse {
}
