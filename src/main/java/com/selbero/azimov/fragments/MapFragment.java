/*
 * Abstract map screen that switches between a Google map, a child map fragment placed in
 * deep_map_holder, and a full-screen image view. The camera for each map region comes from
 * preferences keyed by the region serial, or else from the region's database row plus configured
 * offsets, and is always clamped to the min and max zoom. A refresh broadcast, received only while
 * resumed, and onViewCreated both first ask the registered ScreenFactory objects for a fragment
 * that handles the region; only when none does do they fall back to onRefreshIntent or
 * onViewReady. telroLinFragment and telroLinAttached are shared by all of these paths, and every
 * TelroLinListener call is forwarded only when the child implements that interface. Graphic
 * downloads report back through PinLoader and LoadTask, and requestedKey lets them drop results
 * that are no longer wanted.
 */
package com.selbero.azimov.fragments;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.GroundOverlay;
import com.ortiz.touchview.TouchImageView;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.callbacks.Checkable2;
import com.selbero.azimov.callbacks.KeyValueStore;
import com.selbero.azimov.callbacks.MapProvider;
import com.selbero.azimov.callbacks.Tag;
import com.selbero.azimov.content.BottomBarItem;
import com.selbero.azimov.content.DatabaseManager;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.MapDb;
import com.selbero.azimov.content.MapPinSource;
import com.selbero.azimov.content.PersistentStorage;
import com.selbero.azimov.content.Prefs;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.events.DrawerEvent;
import com.selbero.azimov.model.MapType;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.permission.PermissionHelper2;
import com.selbero.azimov.pins.PinFactory;
import com.selbero.azimov.services.ImageDownloader;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.BottomBars;
import com.selbero.azimov.util.TelroLinConfig;
import com.selbero.azimov.util.DistanceFormatter;
import com.selbero.azimov.util.ImageLoader;
import com.selbero.azimov.util.MapLayers;
import com.selbero.azimov.util.PinUtils;
import com.selbero.azimov.util.SnackbarBuilder;
import com.selbero.azimov.util.MessageFactory;
import com.selbero.azimov.view.BottomBarView;

import app.location.PreferenceStore;
import com.selbero.azimov.util.Logger;
import app.info.ProductBase;
import app.config.AppConfig;
import app.config.LocalizedStrings;
import app.map.MapRegion;
import app.map.MapRegionDataSource;
import app.screen.registry.ScreenComponentWithRegistry;
import app.screen.registry.ScreenFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Configure the map
 */
public abstract class MapFragment extends VenueMapFragment implements Checkable2, Tag, VenueFilterFragment.FilterEvents {

    /**
     * Key prefixes: each one is joined with a map region serial, so PREF_SAVED_LAT + 12 is a
     * separate entry for region 12.
     */
    private static final String PREF_SAVE_POS_IS_DEFAULT = "PREF_SAVE_POS_IS_DEFAULT";
    private static final String PREF_SAVED_POS_DB_VERSION = "PREF_SAVED_POS_DB_VERSION";
    private static final String PREF_SAVED_ZOOM_LEVEL = "PREF_SAVED_ZOOM_LEVEL";
    private static final String PREF_SAVED_ZOOM_MIN = "PREF_SAVED_ZOOM_MIN";
    private static final String PREF_SAVED_ZOOM_MAX = "PREF_SAVED_ZOOM_MAX";
    private static final String PREF_SAVED_LAT = "PREF_SAVED_LAT";
    private static final String PREF_SAVED_LON = "PREF_SAVED_LON";

    /**
     * Bundle key under which telroLinAttached survives recreation of the fragment.
     */
    private static final String DEEP_MAP_ATTACHED = "deep_map_attached";

    /**
     * Every child map fragment goes into deep_map_holder under this tag, so onCreate and
     * onViewCreated can find it again after recreation.
     */
    private static final String FRAGMENT_TAG = "tag_deep_map";

    /**
     * Action of the local broadcast handled by refreshReceiver; the extras below are read from
     * that intent in onReceive and onRefreshIntent.
     */
    private static final String REFRESH_DATA_INTENT = "com.selbero.azimov.fragments.MapExtended_F.REFRESH_DATA_INTENT";
    private static final String EXTRA_MAP_REGION_SERIAL = "EXTRA_MAP_REGION_SERIAL";
    private static final String EXTRA_IS_DEEP_MAP = "extra_is_deep_map";
    private static final String EXTRA_DEEP_MAP_CENTER = "extra_deep_map_center";
    private static final String LAUNCH_PARAM_TAG = "launchParams";

    /**
     * Static, so it is shared by all instances. findOverlayFor writes it on a worker thread, and
     * refreshCamera and onCameraChange read it.
     */
    private static MapProvider currentOverlay;

    /**
     * Removed and set back to null by clearSelection.
     */
    protected GroundOverlay temporaryOverlay;

    /** Venue to focus the next time the camera position is applied */
    protected long regionSerial = -1;

    /** Layer added when a graphic is shown as a layer */
    protected com.google.android.gms.maps.model.TileOverlay searchMarker = null;

    /** Layer showing the downloaded graphic */
    protected com.google.android.gms.maps.model.TileOverlay sharedPinMarker = null;

    /** Key of the graphic currently requested */
    protected String requestedKey = null;

    /** Bottom bar */
    private BottomBarView bottomBar;

    /** Image view */
    private TouchImageView imageView;

    /** Container for the deep map fragment */
    protected View telroLinHolder;

    /**
     * Container of the Google map; showCustomMap hides it and loadMapSource and showMap show it
     * again.
     */
    private View mapLayout;

    /**
     * Set in onCreate, which must run before onViewCreated or the receiver use it to look up
     * regions by serial.
     */
    private MapRegionDataSource regionStore;

    /**
     * Current child map, created by showTelroLin, markerTag or showMatchingMap. It may not
     * implement TelroLinListener, so every forwarding call checks with instanceof first.
     */
    private Fragment telroLinFragment;

    /**
     * True once a child map has been placed or the Meridian path has run; onSaveInstanceState
     * saves it and onCreate restores it.
     */
    private boolean telroLinAttached;

    /** Skip the next camera event */
    private boolean skipNextCamera;
    /**
     * Set in onStop and cleared by the next showTelroLinCentre, which then leaves the camera where
     * it was.
     */
    private boolean wasStopped;
    /**
     * Which map is shown; it stays null until onViewReady loads the saved type or switchToTelroLin
     * or onRefreshIntent sets it.
     */
    private MapType mapType;

    private final PermissionHelper2 locationPermission = new PermissionHelper2("android.permission.ACCESS_FINE_LOCATION");

    // location provider
    private PreferenceStore locationProvider;

    /**
     * Request code that onRequestPermissionsResult matches to resume the find-me flow.
     */
    protected static final int REQUEST_LOCATION = 5;

    /**
     * Holds every Rx subscription made here and is disposed in onDestroy; RxJava disposes anything
     * added to it after that at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /** Receives the 'refresh' intents */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        // Looks up the region for the serial extra, or -1 if it is missing, on the io scheduler
        // and handles the result on the main thread. The region is made current only when a
        // factory claims it; a null region, an error or no matching factory goes to
        // onRefreshIntent.
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final long mapRegionSerial = intent.getLongExtra(EXTRA_MAP_REGION_SERIAL, -1);

            disposables.add(regionStore.getMapRegionForSerial(mapRegionSerial)
                                     .subscribeOn(Schedulers.io())
                                     .observeOn(AndroidSchedulers.mainThread())
                                     .subscribe((mapRegion, error) -> {
                                         if (mapRegion != null && MapFragment.this.showMatchingMap(mapRegion)) {
                                             MapDb.setCurrentRegionSerial(mapRegion.getSerial());
                                             MapFragment.this.onMapLoaded(mapRegion);
                                         } else {
                                             onRefreshIntent(context, intent);
                                         }
                                     }));
        }
    };


    /** Move to my location */
    @SuppressLint("MissingPermission")
    private void findMe() {
        // With the permission, the location is requested now; without it, a request is made and
        // the answer comes back to onRequestPermissionsResult under REQUEST_LOCATION.
        if (locationPermission.hasPermission()) {
            // enable marker
            final boolean hideAttribution = MapDb.isHideAttribution();
            // The blue my-location dot is shown only while attribution is not hidden.
            map.setMyLocationEnabled(!hideAttribution);

            // The string is passed along for requestLocation to use; moveToLocation handles a null
            // location itself.
            final Observable<Location> locationObservable = locationProvider.requestLocation(getActivity(),
                                                                               getResources().getString(
                                                                                   StringResourceIds.error_message_location_require_find_me));
            disposables.add(locationObservable.subscribe(this::moveToLocation,
                                               error -> Logger.error("com.selbero.azimov.fragments.MapExtended_F",
                                                                         error.toString())));
        } else {
            locationPermission.request(StringResourceIds.error_message_location_require_find_me, this, REQUEST_LOCATION);
        }
    }


    /** Saved pins */
    private void loadPins() {
        // Each custom pin row is read as column 0 id, 1 name, 2 latitude, 3 longitude and 4
        // drawable name, and becomes one draggable marker.
        final PersistentStorage store = new PersistentStorage();
        store.open(getActivity());
        final Cursor data = store.getCustomPins();
        // The count check is needed because the do-while reads the first row before it tests
        // moveToNext, which would fail on an empty cursor.
        if (data.getCount() > 0) {
            data.moveToFirst();
            do {
                final String name = data.getString(1);
                final String drawable = data.getString(4);
                final Double lat = data.getDouble(2);
                final Double lon = data.getDouble(3);
                final long id = data.getLong(0);
                // create pin
                final LatLng coord = new LatLng(lat, lon);
                final com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions();
                options.position(coord);
                options.title(name);
                // PinFactory packs the row id and drawable name into the snippet;
                // onInfoWindowClick reads the id back through the marker tag.
                options.snippet(PinFactory.createSnippet(id, drawable));
                options.draggable(true);
                // The drawable name is resolved to a resource only when it is non-empty; otherwise
                // the marker keeps the default icon.
                if (!TextUtils.isEmpty(drawable)) {
                    final com.google.android.gms.maps.model.BitmapDescriptor icon = com.google.android.gms.maps.model.BitmapDescriptorFactory
                            .fromResource(ResourceLookup.getResourceId("drawable", drawable));
                    if (icon != null) {
                        options.icon(icon);
                    }
                }
                map.addMarker(options);
            } while (data.moveToNext());
        }
        // close
        data.close();
        // The cursor is closed before the store that produced it.
        store.close();

        // show shared pin
        if (getArguments() != null) {
            // The launch parameter has the lat_lon_label form that showSharedPin parses, and it is
            // shown after the saved pins.
            if (getArguments().containsKey(LAUNCH_PARAM_TAG)) {
                String param = getArguments().getString(LAUNCH_PARAM_TAG);
                showSharedPin(param);
            }
        }

    }

    /**
     * Resets the camera listener and moves the camera to the current overlay
     */
    private void refreshCamera() {
        // unregister anyway
        if (map != null) {
            // An empty listener is in place while the camera moves to the overlay's position, and
            // the fragment's own listener is set back afterwards. The cast requires this class to
            // implement OnCameraChangeListener, which the onCameraChange override shows it does.
            map.setOnCameraChangeListener(new com.google.android.gms.maps.GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                }
            });

            // move camera to reset screen
            if (currentOverlay != null) {
                // Uses the overlay's camera for the Google map type; if no overlay was found yet,
                // the camera is not moved.
                CameraPosition camera = currentOverlay.getCamera(MapProvider.MapType.gmap);
                map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(camera));
            }

            // restore camera
            map.setOnCameraChangeListener((com.google.android.gms.maps.GoogleMap.OnCameraChangeListener) this);
        }
    }

    /**
     * Check if any of the map overlays matches the camera and remember it as the current overlay
     */
    private boolean findOverlayFor(CameraPosition aCamera) {
        // The first configured overlay, in the order getOverlays returns them, whose isWithin
        // accepts this zoom and target becomes currentOverlay. When none matches, or none are
        // configured, currentOverlay keeps its old value and false is returned.
        final float zoom = aCamera.zoom;
        // check
        if (!TelroLinConfig.getInstance().hasOverlays()) {
            return false;
        } else {
            // check
            for (final MapProvider ov : TelroLinConfig.getInstance().getOverlays()) {
                if (ov.isWithin(MapProvider.MapType.gmap, zoom, aCamera.target)) {
                    currentOverlay = ov;
                    return true;
                }
            }
        }
        return false;
    }

    private void setTelroLinVisibility(final int visibility) {
        // The holder is null until onViewCreated has run.
        if (telroLinHolder != null) {
            telroLinHolder.setVisibility(visibility);
        }
    }

    private void setFilterVisible(boolean visible) {
        // Posts a close action for the end drawer, with the negation of visible as the third
        // argument.
        EventBus.instance.post(new DrawerEvent(Gravity.END,
                                                    DrawerEvent.Action.close,
                                                    !visible));
    }

    /**
     * ALLCAPS for bottom bar labels
     *
     * @param s the label to process
     * @return  transformed label
     */
    private String applyLabelCase(final String s) {
        // Locale.US keeps the uppercasing the same on every device locale; for example, a Turkish
        // locale would turn "i" into a dotted capital İ.
        return AppConfig.isMapBottomBarForceUppercase() ? s.toUpperCase(Locale.US) : s;
    }

    private boolean handleTelroLinFragment(final String region) {
        // Returns false when the child is not a listener, so showMap goes on to download the
        // graphic.
        if (telroLinFragment instanceof TelroLinListener) {
            final TelroLinListener listener = (TelroLinListener) telroLinFragment;
            return listener.handleTelroLinFragment(region);
        } else {
            return false;
        }
    }

    private void showTelroLinCentre(final String center) {

        // Switches to the deep map first. The camera then moves to the centre, except on the first
        // call after onStop, which only clears the flag.
        final MapPinSource source = new MapPinSource(center);
        // hide
        switchToTelroLin();
        // camera
        if (wasStopped) {
            wasStopped = false;
        } else {
            showPinSource(null, source);
        }
    }

    private void showCustomMap(String map) {
        if (mapLayout != null) {
            mapLayout.setVisibility(View.GONE);
        }

        // Hides the Google map and loads the image into imageView. The callback shows the view
        // only on Boolean.TRUE; null or false hides it.
        ImageLoader.ImageRequest request = ImageLoader.ImageRequest.create(imageView, map);

        request.setCallback(new BooleanCallback() {
            @Override
            public void onChanged(Boolean request) {
                if (imageView != null) {
                    if (request != null && request) {
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                }
            }
        });

        request.load();

    }

    /** Add a pin to the map */
    private void addPin() {
        // The pin goes to the configured event location or to the current camera centre. A hint
        // snackbar is shown, and the pin is saved with the first available icon, or null when
        // there are none.
        final LatLng coord;
        if (AppConfig.isShareMyPinUseEventLocation()) {
            coord = DistanceFormatter.getEventLocation();
        } else {
            // center of map
            coord = map.getCameraPosition().target;
        }

        final SnackbarBuilder message = MessageFactory.forView(bottomBar);
        message.setMessage(StringResourceIds.tap_and_hold_to_move);
        message.show();

        final String[] icons = PinFactory.getPinIcons(getActivity());
        final String initial = icons.length > 0 ? icons[0] : null;

        // true makes addPinAt open the info window and animate to the pin.
        addPinAt(coord, getString(StringResourceIds.default_map_pin_label), initial, true);

    }

    private void showTelroLin() {
        // find deep map fragment
        if (telroLinHolder != null) {
            // intialize
            if (telroLinFragment == null) {
                // Created only once; a fragment restored by tag in onCreate or onViewCreated is
                // reused.
                try {
                    // The class is loaded by name, so the fragment appears only when that class is
                    // present at run time; any failure leaves telroLinFragment null.
                    telroLinFragment = (Fragment) Class.forName("com.pritelor.arcgismaps.ArcGisMap_F").newInstance();
                } catch (Exception e) {
                    // don't log
                }
            }
            // check we have it
            if (telroLinFragment == null) {
                // With no fragment, telroLinAttached stays false, so onViewReady will try again
                // next time.
                Logger.log(this,
                                                     "Could not find deep map fragment");
            } else {
                // add to UI
                try {
                    // The child receives this fragment's arguments and is attached as host before
                    // the transaction is built.
                    telroLinFragment.setArguments(getArguments());
                    // attach
                    attachFragment(telroLinFragment);
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.replace(ResourceIds.deep_map_holder, telroLinFragment, FRAGMENT_TAG);
                    // commit() throws IllegalStateException once state has been saved; that falls
                    // into the catch below, and telroLinAttached stays false.
                    transaction.commit();
                    telroLinAttached = true;
                } catch (Exception e) {
                    // fail
                    Logger.log(this,
                                                         "Failure to create deep map fragment",
                                                         e);
                }
            }
        }
    }

    /** Switch to the deep map */
    private void switchToTelroLin() {
        // The order is: close the filter drawer, turn off the child's filter, record and forward
        // the type, then show the holder. setMapVisible hides the bottom bar while the child map
        // is showing.
        setFilterVisible(false);
        setTelroLinFilter(false);
        mapType = MapType.telroLin;
        setTelroLinType(mapType);
        setMapVisible(true);
    }

    /** Show / hide the deep map */
    public void setMapVisible(boolean visible) {
        // Does nothing before the view exists. Hiding the child does not bring back the image
        // view.
        if (getView() == null) {
            return;
        }
        if (visible) {
            // hide image
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            setTelroLinVisibility(View.VISIBLE);
            setBottomBarVisible(false);
        } else {
            setTelroLinVisibility(View.GONE);
            setBottomBarVisible(true);
        }

    }

    /** {@inheritDoc} */
    @Override
    public void onMapSetup() {
        super.onMapSetup();
        // refreshCamera moves to currentOverlay when one is set; skipNextCamera then makes
        // onCameraChange ignore the next event.
        refreshCamera();

        // skip camera event
        skipNextCamera = true;
    }

    /** {@inheritDoc} */
    @Override
    protected void configureMap() {
        super.configureMap();
        // The built-in my-location button is offered only when the bottom-bar find-me option is
        // off, so the two never appear together.
        map.getUiSettings().setMyLocationButtonEnabled(!AppConfig.isFindMyLocation());
    }

    /** {@inheritDoc} */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The child is looked up by container id, and this local shadows the field of the same
        // name.
        final Fragment telroLinFragment = getChildFragmentManager().findFragmentById(ResourceIds.deep_map_holder);
        if (telroLinFragment != null) {
            telroLinFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restore
        if (savedInstanceState != null) {
            // After recreation the child fragment already exists in the child manager; it is found
            // by tag rather than created again.
            telroLinAttached = savedInstanceState.getBoolean(DEEP_MAP_ATTACHED);
            telroLinFragment = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        }

        // Region lookups come from this component, which must be available before onViewCreated
        // runs.
        regionStore = ProductBase.getInstance().getComponent(ScreenComponentWithRegistry.class)
                                                 .getAnalyticsComponent();

        // options
        setHasOptionsMenu(true);

        locationProvider = new PreferenceStore(getContext());
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends any pending region lookups and location requests, so their callbacks do not run
        // after destruction.
        disposables.dispose();
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroyView() {
        // The reference is cleared before the view goes away; onViewCreated reads it back by tag.
        telroLinFragment = null;
        super.onDestroyView();
    }

    /** {@inheritDoc} */
    @Override
    public void onPause() {
        super.onPause();
        // Paired with registration in onResume, so refresh broadcasts sent while paused are not
        // received.
        LocalBroadcastManager.getInstance(getAppContext()).unregisterReceiver(refreshReceiver);
    }

    /** {@inheritDoc} */
    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same granted path as findMe; the result is ignored when the map is not ready yet.
        if (requestCode == REQUEST_LOCATION && map != null) {
            if (locationPermission.allGranted(grantResults)) {
                // enable marker
                final boolean hideAttribution = MapDb.isHideAttribution();
                map.setMyLocationEnabled(!hideAttribution);

                final Observable<Location> locationObservable = locationProvider.requestLocation(getActivity(),
                                                                                   getResources().getString(
                                                                                       StringResourceIds.error_message_location_require_find_me));
                disposables.add(locationObservable.subscribe(this::moveToLocation,
                                                   error -> Logger.error("com.selbero.azimov.fragments.MapExtended_F",
                                                                             error.toString())));
            } else {
                locationPermission.onDenied(getActivity());
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getAppContext()).registerReceiver(refreshReceiver, new IntentFilter(REFRESH_DATA_INTENT));
    }

    /** {@inheritDoc} */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so the flag is part of the saved bundle.
        outState.putBoolean(DEEP_MAP_ATTACHED, telroLinAttached);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The next showTelroLinCentre call uses this flag to keep the camera where it was.
        wasStopped = true;
    }

    @com.squareup.otto.Subscribe
    public void onVenueFilterUpdated(VenueFilterFragment.FilterEvents.FilterChangedEvent event) {
        // Markers are redrawn first, then the bottom bar is rebuilt.
        refreshMarkers();
        clearPendingMarker();
    }

    /** {@inheritDoc} */
    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imageView = (TouchImageView) view.findViewById(ResourceIds.imageView);
        mapLayout = view.findViewById(ResourceIds.mapfragment_layout);
        telroLinHolder = view.findViewById(ResourceIds.deep_map_holder);
        // onDestroyView clears the field, so a retained child is found again here by tag.
        if (telroLinFragment == null) {
            telroLinFragment = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        }

        // A region that a factory handles replaces the child only while nothing is attached yet.
        // Once a child is attached, restored or not, onViewReady runs instead and attaches the
        // host again.
        disposables.add(regionStore.getMapRegionForSerial(MapDb.getCurrentRegionSerial()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((mapRegion, error) -> {
            if (!telroLinAttached && mapRegion != null && showMatchingMap(mapRegion)) {
                MapDb.setCurrentRegionSerial(mapRegion.getSerial());
                MapFragment.this.onMapLoaded(mapRegion);
            } else {
                onViewReady(view, savedInstanceState);
            }
        }));
    }

    public void initMap() {
        // Order: camera first, then markers, then finishHost.
        applyCameraPosition();
        refreshMarkers();
        finishHost();
    }

    /**
     * Reset bottom bar
     */
    protected void clearPendingMarker() {
        // Needs both the map and the bottom bar; otherwise it returns early. Each call clears and
        // rebuilds all the buttons from the configuration flags.
        if (map == null) {
            return;
        }
        // view
        bottomBar = BottomBars.find(getView(), ResourceIds.bbv_bottom_bar);
        if (bottomBar == null) {
            return;
        }

        // clear buttons
        bottomBar.removeAllButtons();
        bottomBar.reset();

        // check app config
        final boolean hideAttribution = MapDb.isHideAttribution();

        // add bottom bar buttons
        if (AppConfig.isShowResetMap() && !hideAttribution || hideAttribution && AppConfig.isShowResetMapWhenAttributionHidden()) {
            // load
            final String title = applyLabelCase(getString(StringResourceIds.reset_map));
            new BottomBarItem.Builder(title, null).onClick(() -> applyCameraPosition())
                                                 .addTo(bottomBar)
                                                 .tag("center_map_tag")
                                                 .build();
        }

        // Find me and add pin are both left out while attribution is hidden.
        if (AppConfig.isFindMyLocation() && !hideAttribution) {
            final String title = applyLabelCase(getString(StringResourceIds.find_me));
            new BottomBarItem.Builder(title, null).onClick(() -> findMe())
                                                 .addTo(bottomBar)
                                                 .tag("find_me_tag")
                                                 .build();

        }
        if (AppConfig.isShareMyPin() && !hideAttribution) {
            final String title = applyLabelCase(getString(StringResourceIds.add_pin));
            new BottomBarItem.Builder(title, null).onClick(() -> addPin()).addTo(bottomBar).build();
        }

        // The filter button only toggles the end drawer through the event bus.
        if (VenueFilterFragment.isFilterSupported(getAppContext()) && !AppConfig.isMapHidePinFilter()) {
            // Filter
            final String title = applyLabelCase(getString(StringResourceIds.filters));
            new BottomBarItem.Builder(title, null).onClick(() -> EventBus.instance.post(new DrawerEvent(
                                                                        Gravity.END,
                                                                        DrawerEvent.Action.toggle)))
                                                 .addTo(bottomBar).build();
        }

        // show
        bottomBar.setVisibility(View.VISIBLE);
    }

    protected String getCurrentRegionKey() {
        // Null when the database has no regions.
        return MapDb.getRegionCount() > 0 ? MapDb.getDefaultRegionKey() : null;
    }

    /** Show places dialog */
    protected void showDialog() {
        final CursorDialogFragment frag = new CursorDialogFragment();
        frag.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /** Release any resources holding the current image */
    protected void clearSelection() {
        // cancel shared marker
        if (sharedPinMarker != null) {
            // Clearing requestedKey below also makes any download still in flight drop its result,
            // because LoadTask compares its own key with this field and equals(null) is false.
            sharedPinMarker.remove();
        }
        // cancel loading request
        requestedKey = null;

        // search
        if (searchMarker != null) {
            searchMarker.remove();
        }
        searchMarker = null;
        // clear result
        if (temporaryOverlay != null) {
            temporaryOverlay.remove();
            temporaryOverlay = null;
        }
        // hide image
        final View v = getView().findViewById(ResourceIds.imageView);
        // getView() is dereferenced first, so this must be called while the view exists.
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    /** Apply the default camera position */
    protected void applyCameraPosition() {
        if (map == null) {
            return;
        }

        // use min / max zoom levels
        Float zoom = getDefaultZoom();
        // Starts from the default zoom and the map's own limits; a region row may replace all
        // three.
        float minZoom = map.getMinZoomLevel();
        float maxZoom = map.getMaxZoomLevel();

        // look up the zoom and center level
        final long mapRegionSerial = getMapId();
        // A null cursor or an empty row leaves lat and lon null, so the defaults below apply.
        final Cursor mapRegionCsr = MapDb.getMapRegionCursor(mapRegionSerial);

        Double lat = null;
        Double lon = null;

        if (mapRegionCsr != null) {
            if (mapRegionCsr.moveToFirst()) {
                // show the centre of a deep map
                if (TelroLinConfig.getInstance().isTelroLinCameraEnabled() && telroLinAttached) {

                    // The centre is shown only when the config enables the deep-map camera and a
                    // child is attached.
                    final int isTelroLin = mapRegionCsr.getInt(mapRegionCsr.getColumnIndex("is_deep_map"));
                    String meridianMapId = null;
                    final int meridianMapIdIdx = mapRegionCsr.getColumnIndex("meridian_map_id");
                    // The column is read only when getColumnIndex gives an index above 0; it gives
                    // -1 for a missing column.
                    if (meridianMapIdIdx > 0) {
                        meridianMapId = mapRegionCsr.getString(meridianMapIdIdx);
                    }
                    final String telroLinCentre = mapRegionCsr.getString(mapRegionCsr.getColumnIndex("deep_map_centre_id"));

                    // The row counts as a deep map when is_deep_map is 1 or the Meridian id is
                    // longer than one character.
                    if (isTelroLin == 1 || (meridianMapId != null && meridianMapId.length() > 1)) {

                        showTelroLinCentre(telroLinCentre);
                    }
                }

                // A position stored as the row's default is cleared when it was saved under
                // another database version, so it is recomputed from the current row below.
                if (Prefs.get().getBoolean(PREF_SAVE_POS_IS_DEFAULT + mapRegionSerial, false)) {
                    int savedDBVersion = Prefs.get().getInt(PREF_SAVED_POS_DB_VERSION + mapRegionSerial, -1);
                    int currentDBVersion = DatabaseManager.getDatabaseVersion();
                    if (savedDBVersion != currentDBVersion) {

                        // clear the zoom and lat/lon prefs as they're now invalid
                        removeMarker(mapRegionSerial);
                    }
                }

                // All three values must exist; one missing makes the row's values apply instead.
                if (Prefs.get().contains(PREF_SAVED_ZOOM_LEVEL + mapRegionSerial) && Prefs.get().contains(PREF_SAVED_LAT + mapRegionSerial) && Prefs.get().contains(
                        PREF_SAVED_LON + mapRegionSerial)) {
                    zoom = Prefs.get().getFloat(PREF_SAVED_ZOOM_LEVEL + mapRegionSerial, getDefaultZoom());
                    lat = Prefs.get().getDouble(PREF_SAVED_LAT + mapRegionSerial, getDefaultLatitude());
                    lon = Prefs.get().getDouble(PREF_SAVED_LON + mapRegionSerial, getDefaultLongitude());

                    // A position saved when leaving the region (flag false, written by
                    // onRefreshIntent) is used once and then removed, so the next call falls back
                    // to the row.
                    if (!Prefs.get().getBoolean(PREF_SAVE_POS_IS_DEFAULT + mapRegionSerial, false)) {
                        removeMarker(mapRegionSerial);
                    }
                } else {
                    // if we don't have a last position for the specified map id then use the zoom and lat/lon from the row and add the offsets
                    zoom = mapRegionCsr.getFloat(MapDb.regionColumns.indexOf("map_region.zoom_level"))
                           + AppConfig.getMapZoomOffset();
                    // Example: a row zoom of 15 with an offset of 1 gives 16, taken with the row's
                    // latitude and longitude.
                    lat = mapRegionCsr.getDouble(MapDb.regionColumns.indexOf("map_region.gps_lat"));
                    lon = mapRegionCsr.getDouble(MapDb.regionColumns.indexOf("map_region.gps_long"));

                    // Stored as the default together with the database version, which the version
                    // check above compares on later calls.
                    Prefs.get().putFloat(PREF_SAVED_ZOOM_LEVEL + mapRegionSerial, zoom);
                    Prefs.get().putDouble(PREF_SAVED_LAT + mapRegionSerial, lat);
                    Prefs.get().putDouble(PREF_SAVED_LON + mapRegionSerial, lon);
                    Prefs.get().putBoolean(PREF_SAVE_POS_IS_DEFAULT + mapRegionSerial, true);
                    Prefs.get().putInt(PREF_SAVED_POS_DB_VERSION + mapRegionSerial, DatabaseManager.getDatabaseVersion());
                }

                // min
                final String defaultMapZoomMin = mapRegionCsr.getString(MapDb.regionColumns.indexOf("map_region.min_zoom"));
                // The minimum is the row value plus its offset; an empty or unparsable value keeps
                // the map's own minimum.
                if (!TextUtils.isEmpty(defaultMapZoomMin)) {
                    try {
                        minZoom = Float.parseFloat(defaultMapZoomMin) + AppConfig.getMapZoomMinOffset();
                    } catch (final NumberFormatException nfe) {
                        // use current zoom
                    }
                }
                // Saved whether or not the row changed it.
                Prefs.get().putFloat(PREF_SAVED_ZOOM_MIN + mapRegionSerial, minZoom);

                // max
                final String defaultMapZoomMax = mapRegionCsr.getString(MapDb.regionColumns.indexOf("map_region.max_zoom"));
                // Example: a max_zoom of "18" with an offset of -1 gives 17; an empty or bad value
                // keeps the map's maximum.
                if (!TextUtils.isEmpty(defaultMapZoomMax)) {
                    try {
                        maxZoom = Float.parseFloat(defaultMapZoomMax) + AppConfig.getMapZoomMaxOffset();
                    } catch (final NumberFormatException nfe) {
                        // use current zoom
                    }
                }
                Prefs.get().putFloat(PREF_SAVED_ZOOM_MAX + mapRegionSerial, maxZoom);
            }
            // close
            mapRegionCsr.close();
        }

        // if we were directed here to show a specific marker then calculate the appropriate zoom level for that marker
        if (regionSerial != -1) {
            // A venue request overrides everything above. For example, a venue zoom of 19 with a
            // maxZoom of 17 gives 17, and a venue with no zoom gets maxZoom. regionSerial is then
            // reset to -1, so this happens only once.
            final Venue venue = new Venue(regionSerial);
            final Float venueZoomLevel = venue.getZoomLevel();
            if (venueZoomLevel != null) {
                // take the smallest zoom
                zoom = Math.min(maxZoom, venueZoomLevel);
            } else {
                // OR set to the max zoom level
                zoom = maxZoom;
            }
            lat = venue.getLatitude();
            lon = venue.getLongitude();

            // when map loads we already know what venue
            setPendingMarkerId(regionSerial);
            // clear serial
            regionSerial = -1;
        }

        // no center? Get the default center
        if (lat == null || lon == null) {
            // Used when there was no row, or when the row path left no centre.
            lat = getDefaultLatitude();
            lon = getDefaultLongitude();
        }

        // just in case
        if (zoom < minZoom) {
            // Clamp; for example, a saved zoom of 10 with a minimum of 12 becomes 12.
            zoom = minZoom;
        }
        if (zoom > maxZoom) {
            zoom = maxZoom;
        }

        // prepare camera
        final CameraPosition camera = new CameraPosition(new LatLng(lat, lon), zoom, 0, 0);

        final com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(camera);
        // Moves at once, with no animation, so no transition is shown.
        map.moveCamera(update);
    }

    /**
     * Switch to the deep map when the navigation starts a search
     */
    protected void refreshIfNeeded() {
        // Switches to the deep map only when navigation reports that a search is starting.
        final Nav n = getNav();
        if (n != null) {
            if (n.isStartSearch()) {
                switchToTelroLin();
            }
        }
    }

    private void removeMarker(long currentWingSerial) {
        // Removes the saved zoom, centre and default flag for one region; the stored database
        // version and zoom limits are kept.
        final KeyValueStore prefs = Prefs.get();
        prefs.remove(PREF_SAVED_ZOOM_LEVEL + currentWingSerial);
        prefs.remove(PREF_SAVED_LAT + currentWingSerial);
        prefs.remove(PREF_SAVED_LON + currentWingSerial);
        prefs.remove(PREF_SAVE_POS_IS_DEFAULT + currentWingSerial);
    }

    /** {@inheritDoc} */
    @Override
    public boolean allowsBackNavigation() {
        // Back navigation is handed to the child only while the deep map is the shown type;
        // otherwise it is false.
        if (mapType == MapType.telroLin && telroLinFragment instanceof TelroLinListener) {
            final TelroLinListener listener = (TelroLinListener) telroLinFragment;
            return listener.allowsBackNavigation();
        }
        return false;
    }

    /** Show a pin that has been saved to the device */
    public void showSharedPin(final String args) {
        // The limit of 3 keeps underscores in the label: "51.5_-0.12_My_Pin" gives 51.5, -0.12 and
        // "My_Pin". Input with fewer than three parts is ignored.
        final String[] parts = args.split("_", 3);
        if (parts.length == 3) {
            try {
                // A coordinate that is not a number throws NumberFormatException, which the
                // handler below catches.
                final LatLng coord = new LatLng(Double.valueOf(parts[0]), Double.valueOf(parts[1]));

                String label;
                try {
                    // URLDecoder also throws IllegalArgumentException for a bad % escape, which
                    // ends in the outer handler, so no pin is added.
                    label = URLDecoder.decode(parts[2], Charset.defaultCharset().displayName());
                } catch (final UnsupportedEncodingException nfe) {
                    label = null;
                }

                if (label == null) {
                    label = getString(StringResourceIds.pin_share_default_label);
                }

                final String[] icons = PinFactory.getPinIcons(getActivity());
                final String initial = icons.length > 0 ? icons[0] : null;

                // false: the pin is saved and added without opening its info window or moving the
                // camera.
                addPinAt(coord, label, initial, false);
            } catch (final ClassCastException | IllegalArgumentException e) {
                Logger.log("com.selbero.azimov.fragments.MapExtended_F",
                                                     "displaySharedPin",
                                                     e);
            }

        }
    }

    private void setTelroLinFilter(final boolean available) {
        if (telroLinFragment instanceof TelroLinListener) {
            final TelroLinListener listener = (TelroLinListener) telroLinFragment;
            listener.setTelroLinFilter(available);
        }
    }

    private void onRefreshIntent(final Context context, final Intent intent) {
        // Any other action is ignored.
        if (intent.getAction().equals(REFRESH_DATA_INTENT)) {
            // Resets to the Google map first: hide the child, show the filter, set the type to
            // gmap and move to the current overlay.
            setMapVisible(false);

            setFilterVisible(true);
            if (telroLinFragment != null) {
                setTelroLinFilter(true);
            }
            mapType = MapType.gmap;
            refreshCamera();
            // set to google map by default
            final boolean isTelroLin = intent.getBooleanExtra(EXTRA_IS_DEEP_MAP, false);

            // The child is told the gmap type only when the intent is not for a deep map.
            if (!isTelroLin) {
                setTelroLinType(MapType.gmap);
            }

            if (intent.hasExtra(EXTRA_MAP_REGION_SERIAL)) {

                final long currentWingSerial = MapDb.getCurrentRegionSerial();
                // The default of 0 is never used, because hasExtra was checked first.
                final long mapRegionSerial = intent.getLongExtra(EXTRA_MAP_REGION_SERIAL, 0);

                // A Meridian region creates a new Meridian child only when it differs from the
                // current region; the same region changes nothing here.
                if (TelroLinConfig.getInstance().isMeridianEnabled() && MapDb.isMeridianRegion(mapRegionSerial)) {
                    if (currentWingSerial != mapRegionSerial) {
                        markerTag(mapRegionSerial);
                        switchToTelroLin();
                        MapDb.setCurrentRegionSerial(mapRegionSerial);
                    }
                } else if (isTelroLin && telroLinAttached) {

                    // show deep map center
                    showTelroLinCentre(intent.getStringExtra(EXTRA_DEEP_MAP_CENTER));
                    MapDb.setCurrentRegionSerial(mapRegionSerial);

                } else {

                    // Refreshing the same region drops its saved position, so applyCameraPosition
                    // reads the row again.
                    if (currentWingSerial == mapRegionSerial) {
                        // clear the zoom and lat/lon prefs as they're now invalid
                        removeMarker(currentWingSerial);
                    } else {
                        // we are then leaving a regular map so store current zoom level
                        final CameraPosition aCameraPos = map.getCameraPosition();
                        final float zoomLevel = aCameraPos.zoom;
                        Prefs.get().putFloat(PREF_SAVED_ZOOM_LEVEL + currentWingSerial, zoomLevel);
                        Prefs.get().putDouble(PREF_SAVED_LAT + currentWingSerial, aCameraPos.target.latitude);
                        Prefs.get().putDouble(PREF_SAVED_LON + currentWingSerial, aCameraPos.target.longitude);
                        Prefs.get().putBoolean(PREF_SAVE_POS_IS_DEFAULT + currentWingSerial, false);
                        MapDb.setCurrentRegionSerial(mapRegionSerial);
                    }
                }
            }

            // refresh map
            initMap();

            // refresh any fields
            finishHost();
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onLoadState(final Bundle savedInstanceState) {
        // Pins need the map; refreshIfNeeded runs either way.
        if (map != null) {
            loadPins();
        }

        refreshIfNeeded();


    }

    /** {@inheritDoc} */
    @Override
    public void onInfoWindowClick(final com.google.android.gms.maps.model.Marker marker) {

        // check shared pin
        final MarkerTag tag = getMarkerTag(marker);
        // Only user-saved pins react; taps on other markers do nothing here.
        if (tag.type == MarkerTag.MarkerType.USER_PIN) {

            final long id = tag.venueId;

            // Log tapping pin
            PinUtils.logPinTapped(getActivity(), id);

            // The pin's title, position and tag suffix are passed to the pin options.
            PinUtils.showPinOptions(getActivity(), marker.getTitle(),
                                               marker.getPosition(), tag.tagSuffix);

        }

    }

    private void setBottomBarVisible(boolean visible) {
        final int state;
        if (visible) {
            state = View.VISIBLE;
        } else {
            state = View.GONE;
        }
        // bottomBar is null until clearPendingMarker has found it.
        if (bottomBar != null) {
            bottomBar.setVisibility(state);
        }
    }

    private void markerTag(long mapRegionSerial) {

        // Without a holder nothing is created, and telroLinAttached is left as it is.
        if (telroLinHolder == null) {
            return;
        }

        try {
            // Each call creates a new instance that replaces any current child.
            telroLinFragment = (Fragment) Class.forName("com.pritelor.arubabeacons.map.MeridianMapFragment").newInstance();

            // When arguments exist, the serial is added to this fragment's own arguments bundle,
            // which the child then shares.
            Bundle args = getArguments();
            if (args == null) {
                args = new Bundle();
            }
            args.putLong(EXTRA_MAP_REGION_SERIAL, mapRegionSerial);
            telroLinFragment.setArguments(args);
            // attach
            attachFragment(telroLinFragment);
            // commitAllowingStateLoss does not throw after state has been saved, but the change
            // may then be lost when the fragment is restored.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(ResourceIds.deep_map_holder, telroLinFragment, FRAGMENT_TAG);
            // The commit differs from the one in showTelroLin.
            transaction.commitAllowingStateLoss();
            // Set only when no exception was thrown above.
            telroLinAttached = true;
        } catch (Exception e) {
            // fail
            Logger.log(this, "Failure to create meridian map fragment", e);
        }
    }

    private boolean showMatchingMap(final MapRegion mapRegion) {
        boolean foundFactory = false;
        // The first factory in registry order whose canHandle accepts the region wins, and the
        // loop stops there; returns false when none does.
        for (ScreenFactory factory : ProductBase.getInstance()
                                                .getComponent(ScreenComponentWithRegistry.class)
                                                .getRegistry()
                                                .getAllFactories()) {
            if (factory.canHandle(mapRegion)) {
                telroLinFragment = factory.createFragment(mapRegion);

                // attach
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(ResourceIds.deep_map_holder, telroLinFragment, FRAGMENT_TAG);
                transaction.commitAllowingStateLoss();

                // telroLinFragment was already set, so switchToTelroLin forwards the type and
                // filter to the new child.
                switchToTelroLin();
                telroLinAttached = true;

                foundFactory = true;
                break;
            }
        }
        return foundFactory;
    }

    private void setTelroLinType(final MapType type) {
        if (telroLinFragment instanceof TelroLinListener) {
            final TelroLinListener listener = (TelroLinListener) telroLinFragment;
            listener.setTelroLinType(type);
        }
    }

    private void moveToLocation(final Location location) {
        // A null location shows a snackbar on the bottom bar instead of moving the camera.
        if (location != null) {

            final LatLng coord = new LatLng(location.getLatitude(), location.getLongitude());
            // Animates to the location at zoom 16.
            map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(coord, 16));

        } else {
            String text = LocalizedStrings.getLocationUnavailableCheckConnection();
            final SnackbarBuilder message = MessageFactory.forView(bottomBar);
            message.setMessage(text);
            message.show();
        }
    }

    /**
     * Callbacks that this fragment forwards to a child map; each call is made only when the child
     * implements it.
     */
    @Deprecated
    public interface TelroLinListener {

        void notifyCamera(final CameraPosition camera, final MapProvider overlay);

        void setTelroLinType(final MapType type);

        void attachHost(final Tag host);

        void setTelroLinFilter(final boolean available);

        boolean handleTelroLinFragment(final String region);

        boolean allowsBackNavigation();
    }

    /**
     * Receive callbacks for certain camera positions
     */
    @Override
    public void onCameraChange(final CameraPosition camera) {
        // check fields
        if (TelroLinConfig.getInstance().isTelroLinCameraEnabled() && telroLinAttached) {

            // skip if required
            if (skipNextCamera) {
                // Consumes the single event flagged by onMapSetup; this return also skips
                // super.onCameraChange for that event.
                skipNextCamera = false;
                return;
            } else {
                // The overlay search runs on a worker thread; only a match posts the switch and
                // notification back to the UI thread.
                ThreadManager.getDefault().execute(() -> {
                    // check overlay for current map
                    if (findOverlayFor(camera)) {
                        // run on main thread
                        getActivity().runOnUiThread(() -> {
                            switchToTelroLin();
                            // notify any hosts
                            notifyCamera(camera, currentOverlay);
                        });
                    }
                });

            }
        }
        // Reached for every event except the skipped one.
        super.onCameraChange(camera);
    }

    private void notifyCamera(final CameraPosition camera,
                              final MapProvider overlay) {
        if (telroLinFragment instanceof TelroLinListener) {
            final TelroLinListener listener = (TelroLinListener) telroLinFragment;
            listener.notifyCamera(camera, overlay);
        }
    }

    /** Add a pin at the specified location */
    protected void addPinAt(LatLng coord, String name, String initial, boolean zoomToPosition) {
        // The pin is saved first so its id can go into the marker options. The local searchMarker
        // shadows the field, which this method leaves unchanged.
        final long id = PinUtils.savePin(getActivity(),
                                                   name, coord, initial);
        final com.google.android.gms.maps.model.MarkerOptions options = PinFactory.createMarkerOptions(getActivity(),
                                                        coord,
                                                        initial, name, id);
        // add result marker
        final com.google.android.gms.maps.model.Marker searchMarker = map.addMarker(options);

        // zoom?
        if (zoomToPosition) {
            searchMarker.showInfoWindow();
            // move
            map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(coord));
        }
    }

    protected void showMapRegion(final String key, final long venueId) {
        // Whether the venue is a layer decides the map type in showMap.
        final boolean layer = MapDb.isLayerVenue(venueId);
        showMap(key, layer, venueId);
    }

    /** Show a graphic */
    protected void showMap(final String graphicName, final boolean layer,
                           final long venueId) {
        // Tracking starts before anything else; each branch below either cancels it directly or
        // leaves that to LoadTask.
        startTracking();

        // use layers for pins
        if (map != null) {
            // 0 and 1 are GoogleMap's MAP_TYPE_NONE and MAP_TYPE_NORMAL, so base tiles are hidden
            // when the graphic is a layer.
            if (layer) {
                map.setMapType(0);
            } else {
                map.setMapType(1);
            }
        }

        // clearSelection nulls requestedKey, so it must run before the new key is set.
        if (!TextUtils.isEmpty(graphicName)) {
            // clear
            clearSelection();

            // update key
            requestedKey = graphicName;

            // Three routes: an image map goes to the image view; a child that handles the name
            // ends tracking at once; anything else is downloaded, and LoadTask cancels tracking
            // later.
            if (PinUtils.isImageMap(requestedKey)) {
                showCustomMap(graphicName);
            } else if (handleTelroLinFragment(graphicName)) {
                cancelTracking();
            } else {
                // download graphic
                loadMapSource(graphicName, layer);
            }
        } else {
            // An empty name shows the Google map again and clears everything.
            if (mapLayout != null) {
                mapLayout.setVisibility(View.VISIBLE);
            }
            // clear
            clearSelection();
            cancelTracking();
        }
    }

    private void loadMapSource(String graphicName, boolean layer) {
        // Shows the Google map instead of the image view before the layer is added.
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        if (mapLayout != null) {
            mapLayout.setVisibility(View.VISIBLE);
        }

        // show as layer
        if (layer) {
            // The layer is added before the download starts.
            searchMarker = MapLayers.addLayer(map);
        }
        // The download is skipped when the graphic is cached and the data is preloaded.
        if (!(MapDb.hasCachedGraphic(getActivity(), graphicName) && MapDb.isPreloaded())) {

            // PinLoader carries the key so its LoadTask can compare it with requestedKey.
            ImageDownloader.download(getActivity(), graphicName, new PinLoader(this, graphicName));

        }

    }

    private void onViewReady(View view, Bundle savedInstanceState) {
        // Starts with the child hidden; the branches below show it again when the deep map is the
        // saved type.
        setMapVisible(false);

        // restore map type
        if (mapType == null) {
            // mapType is dereferenced below, so this relies on MapDb returning a non-null saved
            // type.
            mapType = MapDb.getSavedMapType();
        }
        // add deep map
        if (isTelroLinEnabled() && !telroLinAttached) {

            // With Meridian enabled, the flag is set even when the current region is not a
            // Meridian one and no child was created.
            if (TelroLinConfig.getInstance().isMeridianEnabled()) {
                final long currentWingSerial = MapDb.getCurrentRegionSerial();
                if (MapDb.isMeridianRegion(currentWingSerial)) {
                    markerTag(currentWingSerial);
                }
                telroLinAttached = true;
            } else {
                showTelroLin();
            }

            if (mapType.equals(MapType.telroLin)) {
                switchToTelroLin();
            }
        } else if (telroLinAttached) {
            // attach fragment
            attachFragment(telroLinFragment);

            if (mapType.equals(MapType.telroLin)) {
                switchToTelroLin();
            }
        }
    }

    private void attachFragment(Fragment aFragment) {
        // Hosts are attached only for children that implement the listener.
        if (aFragment instanceof TelroLinListener) {
            TelroLinListener mListener = (TelroLinListener) aFragment;
            mListener.attachHost(this);
        }
    }

    /** True if deep map is supported */
    protected boolean isTelroLinEnabled() {
        // With false, onViewReady only takes the already-attached branch; subclasses return true
        // to create the child map.
        return false;
    }


}
