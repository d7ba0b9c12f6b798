/*
 * Hosts a MapView inside an AndroidX fragment. onCreateView creates the view and a
 * HDMLocationProvider bound to it, and the lifecycle callbacks are forwarded to the view. The load
 * methods start asynchronous map loading and do nothing while mapView is null, that is before
 * onCreateView or after onDestroyView. Location updates start when the location permission request
 * returns and stop in onStop.
 */
package com.prisaza.dm.android.mapsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.prisaza.dm.android.utils.PermissionHelper;

public class MapSupportFragment extends Fragment {

    /**
     * Public and replaced on each onCreateView; set to null again in onDestroyView.
     */
    public MapView mapView;
    /**
     * Bound to the MapView from the onCreateView that created it; onDestroyView does not clear it,
     * so it can outlive that view.
     */
    public HDMLocationProvider _locationProvider = null;
    public MapSupportFragment() {}


    public void checkPermission(Activity activity) {
        if (_locationProvider != null) {
            this._locationProvider.checkPermission(activity);
        }
    }


    public HDMLocationProvider getLocationProvider() {
        return _locationProvider;
    }

    public void loadMap(MapView.ReadyDelegate map_view_ready_delegate) {
        if(mapView != null) mapView.loadAsync(map_view_ready_delegate);
    }
    public void loadMapFromAssets(MapView.ReadyDelegate map_view_ready_delegate) {
        if(mapView != null)
            mapView.loadAsyncAssets(map_view_ready_delegate);
    }

    /**
     * An empty or null package name falls back to the plain loadAsync path.
     */
    public void loadMapFromDataPackage(String assetPackageName, MapView.ReadyDelegate map_view_ready_delegate) {
        if(mapView != null) {
            if (TextUtils.isEmpty(assetPackageName)) {
                mapView.loadAsync(map_view_ready_delegate);
            } else {
                mapView.loadAsyncDataPackage(assetPackageName, map_view_ready_delegate);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The framework calls onCreate before onCreateView, so mapView is normally still null here
        // and the view gets its onCreate call from onCreateView instead.
        if(mapView != null) mapView.onCreate(bundle);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle bundle) {
        super.onCreateView(inflater, container, bundle);

        // Built from the inflater's context and returned as the fragment's root view, so container
        // is not used to attach it.
        mapView = new MapView(inflater.getContext());

        mapView.onCreate(bundle);

        _locationProvider = new HDMLocationProvider(mapView);

        return mapView;
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed before the fragment's own view teardown. Clearing the field turns
        // later lifecycle calls and load requests into no-ops.
        if(mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        if(mapView != null) mapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        // Pause reaches the map before the fragment's own pause, the reverse of onResume, where
        // super runs first.
        if(mapView != null) mapView.onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // request code used for the location permission
        if (requestCode == PermissionHelper.REQUEST_CODE_ACCESS_LOCATION) {
            // For the location request code, starts location updates on the provider and does not
            // pass the result on to super; every other code goes to the default handler.
            if (_locationProvider != null)
                this._locationProvider.startLocationUpdates(getActivity());
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mapView != null) mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        if(mapView != null) mapView.onSaveInstanceState(bundle);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mapView != null) mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location updates stop before the map view itself is stopped.
        if (_locationProvider != null)
            this._locationProvider.stopLocationUpdates();
        if(mapView != null) mapView.onStop();
    }

}
