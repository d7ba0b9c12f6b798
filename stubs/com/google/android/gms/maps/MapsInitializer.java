// Stand-in for Google Maps (play-services-maps is not served): there is no renderer to initialise.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        // Gives a fixed result, whereas Google Maps can report failure here.
        return 0;
    }
}
