/*
 * Stand-in for the Urban Airship SDK's Autopilot (see com.urbanairship.UAirship): the app's
 * subclass gives the config options and is called back once the SDK is ready. As in the SDK, the
 * app names its subclass in its manifest's meta-data (AUTOPILOT_MANIFEST_KEY), and
 * automaticTakeOff takes off with it as the app's process starts (the SDK's provider calls it; the
 * application does here, as the host creates no provider).
 */
package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class Autopilot implements UAirship.OnReadyCallback {

    public static final String AUTOPILOT_MANIFEST_KEY = "com.urbanairship.autopilot";

    /**
     * Takes off with the autopilot class that the app's manifest names; without one nothing
     * happens.
     */
    public static void automaticTakeOff(Context context) {
        // The SDK's automaticTakeOff returns at once when the airship is already flying or taking
        // off. This one reads the manifest and takes off again on every call.
        Application application = (Application) context.getApplicationContext();
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            String name = info.metaData == null ? null : info.metaData.getString(AUTOPILOT_MANIFEST_KEY);
            if (name == null) {
                return;
            }
            Autopilot autopilot = (Autopilot) Class.forName(name).getDeclaredConstructor().newInstance();
            UAirship.takeOff(application, autopilot.createAirshipConfigOptions(application), autopilot);
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            Log.e("Autopilot", "Unable to take off with the manifest's autopilot", e);
        }
    }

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
