/*
 * Connects the platform location manager to a MapView, which also supplies the context used to
 * look up the location service. checkPermission runs the fine-location permission flow through
 * PermissionHelper callbacks: it requests the permissions, shows a rationale dialog, opens the
 * app's settings page, or starts updates at once. startLocationUpdates registers this object as
 * the listener for the GPS and network providers. onLocationChanged then passes each fix to the
 * map only when it lies inside the map's bounds, and stopLocationUpdates unregisters the listener.
 */
package com.prisaza.dm.android.mapsdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prisaza.dm.android.utils.PermissionHelper;

/**
 * Wrapper for the Android location manager.
 */
public class HDMLocationProvider extends Service implements LocationListener {
    /**
     * The location manager treats this as metres and MIN_TIME_BETWEEN_UPDATES as milliseconds, so
     * each provider reports at most about once per second and only after a move of at least 1 m.
     */
    public static final long MIN_DISTANCE_CHANGE = 1;
    public static final long MIN_TIME_BETWEEN_UPDATES = 1000;
    public static final String TAG = "sdk::HDMLocProvider";

    public MapView _mapView;
    public LocationManager locationManager;

    /**
     * Constructs a location provider connected to the given map.
     * @param map The map receiving the GPS updates.
     */
    public HDMLocationProvider(MapView map) {
        this._mapView = map;
        // The map's context is used because this Service is created with new, so it never gets a
        // base context of its own to look up system services.
        this.locationManager = (LocationManager)_mapView.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Only fine location decides which callback runs. Coarse location is requested with it so
     * that, if the user grants only coarse, startLocationUpdates can still use the network
     * provider.
     */
    public void checkPermission(final Activity activity) {
        PermissionHelper.checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, new PermissionHelper.PermissionAskListener() {
            @Override
            public void onPermissionRequest() {
                // The request code must match the case in MapFragment.onRequestPermissionsResult,
                // which starts updates once the user answers.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PermissionHelper.REQUEST_CODE_ACCESS_LOCATION);
            }

            // Rationale path, taken after an earlier denial. Allow asks again with the same
            // request code, and Cancel leaves updates off.
            @Override
            public void onPermissionPreviouslyDenied() {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.hdm_permission_required)
                        .setMessage(R.string.hdm_message_allow)
                        .setPositiveButton(R.string.hdm_allow, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PermissionHelper.REQUEST_CODE_ACCESS_LOCATION);
                            }
                        })
                        .setNegativeButton(R.string.hdm_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }

            // Path for when the permission can no longer be requested in-app. The settings page
            // opens in a new task that is not kept in history or recents, so the user returns
            // straight to the app.
            @Override
            public void onPermissionDisabled() {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.hdm_permission_disabled)
                        .setMessage(R.string.hdm_message_settings)
                        .setPositiveButton(R.string.hdm_settings, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        activity.getPackageName(), null);
                                intent.setData(uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                activity.startActivity(intent);
                            }
                        })
                        .setNegativeButton(R.string.hdm_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }

            @Override
            public void onPermissionGranted() {
                // Permission is already held, so updates start at once and no permission result is
                // awaited.
                startLocationUpdates(activity);
            }
        });
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the object is only used as a location listener.
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        if(this._mapView != null) {
            // Update iff location is within map bounds.
            HDMBounds bounds = this._mapView.getMapBounds();
            // A null bounds, for example before a map is loaded, rejects every fix. A fix outside
            // the bounds is only logged, so the map keeps its last accepted location.
            if(bounds != null && bounds.isInside(location)) {
                this._mapView.updateLocation(location);
            } else {
                Log.e(TAG, "onLocationChanged: "+location+" out of bounds ["+(bounds != null ? bounds.getCenter()+" "+bounds.getSize() : "null")+"]");
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Starts location updates if the app has already obtained fine or coarse location permission.
     *
     * @param activity current activity from which we request permission.
     */
    public void startLocationUpdates(Activity activity) {
        int fineLocationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);

        // Returns without registering if neither permission is granted, so calling this before the
        // user answers does nothing.
        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED && coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Log.v(TAG, "startLocationUpdates");
        if (fineLocationPermission == PackageManager.PERMISSION_GRANTED) {
            // GPS needs fine permission. The network provider is registered in either case, so
            // with fine granted both providers feed onLocationChanged.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BETWEEN_UPDATES, MIN_DISTANCE_CHANGE, this);
        }
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BETWEEN_UPDATES, MIN_DISTANCE_CHANGE, this);
    }

    /**
     * Stops location updates.
     */
    public void stopLocationUpdates() {
        Log.v(TAG, "stopLocationUpdates");
        // Removes this listener from every provider that startLocationUpdates registered, which
        // ends all callbacks to the map.
        locationManager.removeUpdates(this);
    }
}
