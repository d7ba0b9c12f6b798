/*
 * Wraps Android runtime permission checks and requests for location and external storage, with
 * request codes that come back in the Activity's permission result callback. checkPermission sorts
 * a missing permission into one of four listener callbacks, using SharedPreferences to remember
 * per permission whether it has already been offered. A separate app-wide first-launch flag lives
 * in the same preferences file under the base key.
 */
package com.prisaza.dm.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    /**
     * These request codes identify which request a result belongs to and must stay distinct from
     * each other.
     */
    public static final int REQUEST_CODE_WRITE_EXTERAL_STORAGE = 628;
    public static final int REQUEST_CODE_ACCESS_LOCATION = 489;
    public static final String PREFS_FILE_NAME = "preference_permission";
    public static final String PREFS_FIRST_TIME_KEY = "is_app_launched_first_time";
    public static final String TAG = "sdk::PermissionUtils";
    public static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 490;

    /**
     * Before API 23 (M), permissions are granted at install time and no runtime request is needed.
     */
    public static boolean isRuntimePermissionRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Always shows the system request; nothing is checked first despite the method name.
     */
    public static void checkAccessLocationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_CODE_ACCESS_LOCATION);
    }

    public static void checkAccessLocationCoarsePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_CODE_ACCESS_COARSE_LOCATION);
    }

    public static boolean isAccessLocationPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isAccessLocationCoarsePermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void checkWriteExternalStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_EXTERAL_STORAGE);
    }

    public static boolean isWriteExternalStoragePermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static final String[] WRITE_EXTERNAL_STORAGE = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Writes only the base key, which is separate from the per-permission keys that
     * checkPermission uses.
     */
    public static void setApplicationLaunchedFirstTime(Activity activity) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFS_FIRST_TIME_KEY, false);

        editor.apply();
    }

    /**
     * Defaults to true until setApplicationLaunchedFirstTime has run once.
     */
    public static boolean getApplicationLaunchedFirstTime(Activity activity) {
        return activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
                .getBoolean(PREFS_FIRST_TIME_KEY, true);
    }

    public interface PermissionAskListener {
        void onPermissionRequest();

        void onPermissionDisabled();

        void onPermissionPreviouslyDenied();

        void onPermissionGranted();
    }

    /**
     * Exactly one callback fires. The callback is granted when the permission is held or before
     * API 23, and previously denied when the system wants a rationale. Otherwise it is a request
     * on the first ask and disabled on every later ask.
     */
    public static void checkPermission(Activity activity, String permission, PermissionAskListener listener) {
        Log.d(TAG, "checkPermission");
        if (isRuntimePermissionRequired()) {
            int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    listener.onPermissionPreviouslyDenied();
                } else {
                    SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
                    // The key is per permission, for example
                    // "is_app_launched_first_time_android.permission.CAMERA", so offering one
                    // permission does not affect another.
                    String firstTimeKey = PREFS_FIRST_TIME_KEY + "_" + permission;
                    if (prefs.getBoolean(firstTimeKey, true)) {
                        Log.d(TAG, "ApplicationLaunchedFirstTime");
                        // The flag is cleared before the callback fires, so a later call reports
                        // disabled even if the listener never actually requests the permission.
                        prefs.edit().putBoolean(firstTimeKey, false).apply();
                        listener.onPermissionRequest();
                    } else {
                        Log.d(TAG, "onPermissionDisabled");
                        listener.onPermissionDisabled();
                    }
                }
            } else {
                Log.d(TAG, "Permission already granted");
                listener.onPermissionGranted();
            }
        } else {
            // Below API 23, install-time permissions count as granted.
            listener.onPermissionGranted();
        }
    }
}
