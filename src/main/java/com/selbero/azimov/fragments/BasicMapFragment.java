package com.selbero.azimov.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.FragmentHost;
import com.selbero.azimov.callbacks.MapHolder;
import com.selbero.azimov.callbacks.Marker;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.model.FragmentMode;
import com.selbero.azimov.permission.PermissionHelper2;
import com.selbero.azimov.util.Logger;

/**
 * A basic map fragment that applies location and compass settings.
 * Subclasses provide the map helper.
 */
public abstract class BasicMapFragment extends SupportMapFragment implements Marker, FragmentHost {
	// region Fields
	/**
	 * Determines if the compass view should be enabled.
	 */
	private boolean compassEnabled = true;
	/**
	 * Handle currently selected venue
	 */
	protected Venue venue;
	/**
	 * Instance of a map holder, useful for state and related information.
	 */
	protected MapHolder mapHelper;
	/**
	 * Determines if the map view should display the current location (as detected by the device).
	 */
	private boolean myLocationEnabled = true;
	/**
	 * Handle location permissions
	 */
	private PermissionHelper2 locationPermission;
	/**
	 * Navigation handle.
	 */
	private Nav navigationArgs;
	// endregion

	// region Constructors
	public BasicMapFragment() {
		// The location permission helper is made in the constructor so it exists before any map
		// settings are applied.
		this.locationPermission = new PermissionHelper2(android.Manifest.permission.ACCESS_FINE_LOCATION);
	}
	// endregion

	// region Abstract Methods
	protected abstract MapHolder createMapHelper();
	// endregion

	// region Private Methods

	@SuppressLint("MissingPermission")
	private void applyMapSettings() {
		applyLocationEnabled();
		applyCompassEnabled();
		// The my-location layer is enabled only with fine location granted.
		if (locationPermission.isGranted() ) {
			getMapAsync(map -> map.setMyLocationEnabled(true));
		}
	}

	/**
	 * Load venue information based on incoming args
	 */
	private void loadVenue() {
		try {
			// A null serial or args make Long.valueOf or getSerial throw; only a non-numeric
			// serial is caught here.
			long id = Long.valueOf(getNavigationArgs().getSerial());
			// Ids of zero or below leave venue null.
			if (id > 0) {
				venue = new Venue(id);
			}
		} catch (NumberFormatException e) {
			Logger.log("BasicMapFragment", "getVenueFromArgs");
		}
	}

	/**
	 * Toggle displaying the current location of the user's device.
	 */
	private void applyLocationEnabled() {
		getMapAsync(map -> map.getUiSettings().setMyLocationButtonEnabled(myLocationEnabled));
	}

	/**
	 * Toggle compass display.
	 */
	private void applyCompassEnabled() {
		getMapAsync(map -> map.getUiSettings().setCompassEnabled(compassEnabled));
	}
	// endregion

	// region Public Methods

	@Override
	public FragmentMode getMode() {
		return FragmentMode.SLAVE;
	}

	/**
	 * Recenter the map on the map helper's center point
	 */
	public void centerOnVenue() {
		getMapAsync(map -> {
			LatLng centerPoint = getCenterPoint();
			if (centerPoint != null) {
				// The zoom comes from the map helper, so this must run after onActivityCreated has
				// created it.
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(centerPoint, mapHelper.getZoom()));
			}
		});
	}
	// endregion

	// region Protected Methods
	protected LatLng getCenterPoint() {
		return mapHelper.getPosition();
	}

	/**
	 * Load navigation argument from bundle extras.
	 * @return {@link Nav} instance with nav args.
	 */
	protected Nav getNavigationArgs() {
		// Parsed once from the "navigation" Uri argument and cached; stays null when there is no
		// argument.
		if (navigationArgs == null) {
			Bundle b = getArguments();
			if (b != null) {
				Uri navUri = (Uri) b.getParcelable("navigation");
				if (navUri != null) {
					navigationArgs = new Nav(navUri);
				}
			}
		}
		return navigationArgs;
	}
	// endregion

	/**
	 * Back navigation is not handled here; subclasses decide.
	 */
	public boolean allowsBackNavigation() {
		return false;
	}
	// endregion

	// region Interface: Marker
	@Override
	public CharSequence getTitle() {
		Nav nav = getNavigationArgs();
		return nav != null ? nav.getTitle() : null;
	}
	// endregion

	// region Over ridden Methods
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadVenue();

		// Create the map helper instance now that fragment is loaded
		mapHelper = createMapHelper();

		applyMapSettings();
	}
	// endregion

	// region Interface: FragmentHost
	
	public Context getAppContext() {
		return null;
	}

	@Override
	public Nav getNav() {
		return getNavigationArgs();
	}

	@Override
	public boolean isAttached() {
		return false;
	}

	@Override
	public Fragment getFragment() {
		return null;
	}

	@Override
	public void setMode(FragmentMode mode) {

	}
	// endregion
}
