/*
 * Stand-in for the Urban Airship SDK's Autopilot (see com.urbanairship.UAirship): the app's
 * subclass gives the config options and is called back once the SDK is ready.
 */
package com.urbanairship;

import android.content.Context;

public class Autopilot implements UAirship.OnReadyCallback {

    @Override
    public void onAirshipReady(UAirship airship) {
    }

    /**
     * @return the options to take off with; null reads them from the app's airship config file
     */
    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        return null;
    }
}
