package com.prisaza.dm.android.mapsdk;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisaza.dm.android.utils.PermissionHelper;

/**
 * Owns its MapView and forwards fragment lifecycle events to it; the view exists only between
 * onCreateView and onDestroyView.
 */
public class MapFragment extends Fragment {

    public HDMLocationProvider _locationProvider = null;
    public MapView mapView;

    /**
     * Checks whether the app has the permission required to use the location manager and asks the user for permission if needed.
     * Starts location updates if permission is granted.
     */
    public void checkPermission(Activity activity) {
        // Null before onCreateView, when the call does nothing.
        if(_locationProvider != null) {
            _locationProvider.checkPermission(activity);
        }
    }

    /**
     * Gets the location provider attached to the map, if any. Otherwise null.
     * @return The current location provider.
     */
    public HDMLocationProvider getLocationProvider() {
        return _locationProvider;
    }

    /**
     * Loads the default map.<br>
     *
     * @see #loadMapFromDataPackage(String, MapView.ReadyDelegate) to load a data package.
     * @param readyDelegate An object waiting for the loading to complete.
     */
    public void loadMap(MapView.ReadyDelegate readyDelegate) {
        if(this.mapView != null) {
            this.mapView.loadAsync(readyDelegate);
        }
    }

    /**
     * Loads the default map from the project assets.<br>
     *
     * @see #loadMapFromDataPackage(String, MapView.ReadyDelegate) to load a data package.
     * @param readyDelegate An object waiting for the loading to complete.
     */
    public void loadMapFromAssets(MapView.ReadyDelegate readyDelegate) {
        if(this.mapView != null) {
            this.mapView.loadAsyncAssets(readyDelegate);
        }
    }

    /**
     * Loads a data package into the map.<br>
     *
     * @param dataPackageId Data package id. If empty, the default map is loaded.
     * @param readyDelegate An object waiting for the loading to complete.
     */
    public void loadMapFromDataPackage(String dataPackageId, MapView.ReadyDelegate readyDelegate) {
        if(mapView != null) {
            // Empty or null id falls back to the default map.
            if(TextUtils.isEmpty(dataPackageId)) {
                mapView.loadAsync(readyDelegate);
            } else {
                mapView.loadAsyncDataPackage(dataPackageId, readyDelegate);
            }
        }
    }

    /**
     * Loads a data package from the given path into the map.
     *
     * @param dataPath Data package path. If empty, the default map is loaded.
     * @param readyDelegate An object waiting for the loading to complete.
     */
    public void loadMapFromDataPath(String dataPath, MapView.ReadyDelegate readyDelegate) {
        if(mapView != null) {
            if(TextUtils.isEmpty(dataPath)) {
                mapView.loadAsync(readyDelegate);
            } else {
                mapView.loadAsyncDataPath(dataPath, readyDelegate);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view is usually still null here since it is built in onCreateView, which calls
        // onCreate itself.
        if(mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A new view each time so a recreated fragment view never reuses a destroyed map.
        mapView = new MapView(inflater.getContext());
        mapView.onCreate(savedInstanceState);

        // A new provider is bound to each new view; the old one is not stopped here but in onStop.
        _locationProvider = new HDMLocationProvider(mapView);
        return mapView;
    }

    @Override
    public void onDestroyView() {
        if(mapView != null) {
            mapView.onDestroy();
            // Cleared so later lifecycle calls and load methods skip the destroyed view.
            mapView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        if(mapView != null) {
            mapView.onLowMemory();
        }
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();

        if(mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int permReqCode, String[] permissions, int[] grantResults) {
        switch(permReqCode) {
            // Must match the request code used in HDMLocationProvider; updates start only if
            // permission was actually granted, which startLocationUpdates checks.
            case PermissionHelper.REQUEST_CODE_ACCESS_LOCATION:
                if(_locationProvider != null) {
                    _locationProvider.startLocationUpdates(getActivity());
                }
                break;
            default:
                super.onRequestPermissionsResult(permReqCode, permissions, grantResults);

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(_locationProvider != null) {
            // Updates are stopped before the view stops, so no fix reaches a stopped map; they are
            // not restarted in onStart.
            _locationProvider.stopLocationUpdates();
        }
        if(mapView != null) {
            mapView.onStop();
        }
    }
}
