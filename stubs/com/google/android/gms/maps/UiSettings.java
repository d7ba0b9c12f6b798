// Stand-in for Google Maps (play-services-maps is not served): the map's control settings, which
// the stand-in map shows no controls for.
package com.google.android.gms.maps;

/**
 * Every setter ignores its argument, unlike Google Maps's.
 */
public final class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
