/*
 * Reports two separate facts: whether the installed app is a debuggable build, and whether the
 * app's own debug mode flag is set.
 */
package com.selbero.azimov.util;

import android.content.pm.ApplicationInfo;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Loader;

/**
 * Whether the app runs as a debug build, and whether its debug mode is on.
 */
public final class DebugUtils {

    private DebugUtils() {
    }

    /**
     * @return true for a debuggable build of the app
     */
    public static boolean isDebuggable() {
        ApplicationInfo info = Controller.getAppContext().getApplicationInfo();
        // Tests the debuggable bit in the application's flags, which the build sets.
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * @return true while the app's debug mode is on
     */
    public static boolean isDebug() {
        // Reads Loader's static flag on each call, so it follows changes made while the app runs.
        return Loader.isDebug;
    }
}
