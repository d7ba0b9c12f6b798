/*
 * Reads the current screen-size class from the app context's configuration.
 */
package com.selbero.azimov.util;

import android.content.res.Configuration;

import com.selbero.azimov.Controller;

/**
 * What the device's screen is, read from its configuration.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * The old test for a tablet: a large or extra-large screen layout, whatever the app config
     * says about tablet support (the newer test is {@link AppUtils#isTablet()}).
     */
    public static boolean isLegacyTablet() {
        int size = Controller.getAppContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Screen size classes rise from small to normal, large and xlarge, so this test is true
        // for both large and extra-large screens.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
