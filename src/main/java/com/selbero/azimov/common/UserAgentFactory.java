/*
 * Builds the agent text anew on each call from the package manager and the system properties;
 * nothing is cached.
 */
package com.selbero.azimov.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.selbero.azimov.Controller;

/**
 * The User-Agent the app's requests carry: the app's package and version, then the platform's
 * own agent (or Android's release and the device model when the platform gives none).
 */
public final class UserAgentFactory {

    private UserAgentFactory() {
    }

    public static String create() {
        Context context = Controller.getAppContext();
        String version = "0";
        try {
            // Flags of 0 ask only for the basic package data, which includes versionName.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                version = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always found; the version stays "0" otherwise
        }
        // http.agent holds the platform's default agent string. Only when it is unset or empty is
        // an agent built from the build fields.
        String platform = System.getProperty("http.agent");
        if (platform == null || platform.isEmpty()) {
            platform = "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
        }
        // With package a.b, version 1.2, no http.agent, release 14 and model M, this gives a.b/1.2
        // Android 14; M.
        return context.getPackageName() + "/" + version + " " + platform;
    }
}
