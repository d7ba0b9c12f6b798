// Stand-in for Google Maps (play-services-maps is not served): makes marker images.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        // Never throws, whereas Google Maps throws when Maps has not been initialised.
        return new BitmapDescriptor(resourceId);
    }
}
