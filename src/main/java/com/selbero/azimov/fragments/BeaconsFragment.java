/*
 * Lists the venues whose beacons are currently in range and lets the user turn beacon scanning on
 * or off with a switch. The constructor fetches the beacon module and builds a location permission
 * request. setupViews binds the switch. The switch's listener checks that permission and requests
 * it with request code 5 when it is denied; otherwise it enables the beacon service.
 * onRequestPermissionsResult answers code 5 by checking the switch again, which re-enters the
 * listener and enables the service. The list query uses the ids of the active beacons' venues, and
 * an InRangeBeaconActionsEvent restarts that query.
 */
package com.selbero.azimov.fragments;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import app.beacon.BeaconManager;
import app.config.AppConfig;
import app.config.LocalizedStrings;
import app.info.ProductBase;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.agenda.stubs.InRangeBeaconActionsEvent;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.permission.PermissionRequest;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.util.MessageFactory;
import com.selbero.azimov.util.SnackbarBuilder;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BeaconsFragment extends EventScheduleFragment {

    /** Beacon manager */
    private final BeaconManager beaconService;

    // for requesting location permission
    private PermissionRequest locationPermission;

    /** the switch */
    private CompoundButton beaconSwitch;

    /**
     * Constructor
     */
    public BeaconsFragment() {
        // Fetched once per fragment instance; the switch, the loading state and the list query all
        // go through this module.
        this.beaconService = ProductBase.getInstance().getModule(BeaconManager.class);

        // create based on api level
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.locationPermission = new PermissionRequest(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
            );
        } else {
            this.locationPermission = new PermissionRequest(
                    Manifest.permission.ACCESS_FINE_LOCATION
            );
        }
    }

    @Override
    protected void addMapMenuItem(final Menu menu) {
        // no map menu item for beacons
    }

    @Override
    protected void postEventSelected(final long eventId) {
        // The selected id is used as a venue id, and the venue opens on the tab configured for
        // around-me venues.
        final Venue venue = new Venue(eventId);
        Nav naver = new Nav(venue);
        naver.setTab(AppConfig.getAroundMeVenueDefaultTab());
        Navigator.navigate(naver);
    }

    @Override
    protected void setLoading(final boolean loading) {
        super.setLoading(loading);

        // The switch is null until setupViews runs. It is shown only while not loading and while
        // the beacon service reports enabled; for example, loading false with the service disabled
        // gives GONE.
        if (this.beaconSwitch != null) {
            // hide the switch also if beacon service is disabled
            this.beaconSwitch.setVisibility(this.beaconService.getBeaconService().isEnabled() && !loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public Drawable getEmptyIcon() {
        return ContextCompat.getDrawable(requireActivity(), DrawableRes.networking_beacons);
    }

    @Override
    public String getEmptySubtitle() {
        return null; // no subtitle
    }

    @Override
    public String getEmptyTitle() {
        return LocalizedStrings.getBeaconInRangeTitle();
    }

    @Override
    protected boolean shouldAlwaysQuery() {
        // always query this data
        return true;
    }

    @Override
    protected void loadTitle() {
        // no title
    }

    @Override
    protected CursorLoader createCursorLoader() {
        // Duplicate venues collapse into one id through the set; with no active beacons the loader
        // is built from an empty set.
        final List<Venue> venues = beaconService.getRangeMonitor().getActiveBeacons();
        final Set<Long> venueIds = new HashSet<>();
        for (final Venue venue : venues) {
            venueIds.add(venue.getId());
        }

        return Venue.createLoader(getAppContext(), venueIds);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // inflate the content view, similar to the base behavior
        final View root = inflater.inflate(LayoutIds.fragment_venues_around_me, container, false);
        // setupViews must run on the new root before it is returned, since it binds the switch
        // that setLoading and the permission callback rely on.
        setupViews(root);

        return root;
    }

    /**
     * Each in-range change rebuilds the list from the current active beacons through
     * createCursorLoader.
     */
    @Subscribe
    public void onInRangeBeaconActionsChanged(final InRangeBeaconActionsEvent event) {
        // reload the list
        initLoader();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 5 is the request code passed to request() in the switch listener, so only results of
        // that request are handled here.
        if (requestCode == 5) {
            // switch based on permission state
            switch (this.locationPermission.getState(grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
                case ALL_GRANTED:
                case PARTIAL_GRANTED:
                    // Checking the switch fires its listener with isChecked true; the listener
                    // reads the permission state again and calls enable(), so the service is
                    // turned on through the same path as a user toggle.
                    this.beaconSwitch.setChecked(true);
                    break;

                case DENIED:
                    // handleDenied gets the raw grant results and the activity; the switch is left
                    // unchecked, as it was set when the request was made.
                    this.locationPermission.handleDenied(grantResults, getActivity());
                    break;

                default:
                    break;
            }

        }
    }

    @Override
    protected void setupViews(final View rootView) {
        super.setupViews(rootView);

        this.beaconSwitch = rootView.findViewById(ResourceIds.beacon_switch);
        this.beaconSwitch.setText(LocalizedStrings.getAroundMeToggle());
        // Starts checked only when the permission is already granted and the service is enabled;
        // if either is false it starts unchecked.
        this.beaconSwitch.setChecked(this.locationPermission.isGranted() && this.beaconService.getBeaconService().isEnabled());
        this.beaconSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {

                // switch based on permission state
                switch (this.locationPermission.getState(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    case ALL_GRANTED:
                        break;

                    // A partial grant only shows a long message; the break still reaches enable()
                    // below.
                    case PARTIAL_GRANTED:
                        MessageFactory.create().setMessage(StringResourceIds.error_message_location_required_bluetooth_app_in_use)
                                .setDuration(SnackbarBuilder.SnackbarDuration.LONG)
                                .show();
                        break;

                    case DENIED:
                        // Unchecking fires this listener again with false, which calls disable()
                        // before the permission request is made; a later grant rechecks the switch
                        // in onRequestPermissionsResult.
                        buttonView.setChecked(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            this.locationPermission.request(StringResourceIds.error_message_location_required_bluetooth_all_the_time, this, 5);
                        } else {
                            this.locationPermission.request(StringResourceIds.error_message_location_required_bluetooth, this, 5);
                        }
                        return;

                    // Any other state returns before enable(), so the service is not turned on.
                    default:
                        return;
                }

                // activate
                beaconService.getBeaconService().enable();

            } else {
                beaconService.getBeaconService().disable();

            }
        });

        // hidden until loading finishes
        this.beaconSwitch.setVisibility(View.GONE);
    }
}
