/*
 * Shows the selected item's venue on a Google map in a details screen, or a "No map" text when
 * Play Services or OpenGL ES 2 is missing. createContentView first starts a background scan of the
 * event's rows to detect more than one venue. It then builds and configures the MapView and
 * attaches a MapMarkerHelper, whose callback adds markers and moves the camera. For dated or day
 * items the map sits below a venue card that opens the venue. Screen lifecycle calls reach the
 * MapView once it exists.
 */
package com.selbero.azimov.agenda.rows;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.adapter.MapOverlay;
import com.selbero.azimov.ads.MapMarkerHelper;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.Lifecycle;
import com.selbero.azimov.callbacks.LifecycleUtils;
import com.selbero.azimov.callbacks.MarkerCallback;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.DayBadge;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.model.ItemType;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.ItemLookup;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.view.FavoriteView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map section in details
 *
 */
public class MapSection extends DetailsSection implements Lifecycle {


    /**
     * Markers on the map, keyed by the id passed to onMarkerAdded. The info window click handler
     * searches these entries to find which venue to open.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Long, Marker> markers = new HashMap<>();

    private MapView mapView;
    private TextView placeholderView;
    private MapMarkerHelper markerHelper;
    private Venue venue;
    /**
     * Optional JSON settings parsed from the extras cursor. This is null when the value is absent
     * or unparseable, and it is read only to override the camera zoom.
     */
    private JSONObject extras;
    /**
     * Whether this section has a single venue to display
     */
    private volatile boolean singleVenue = true;
    /**
     * Map callback
     */
    private MarkerCallback mapCallback = new MarkerCallback() {


        @Override
        public void onMarkersLoaded() {
            updateMapCamera();
        }

        @Override
        public void onMarkerAdded(final MarkerOptions markerOptions, final long id) {
            // The map is changed only on the main thread. Putting the new marker under its id
            // returns the marker it replaces, which is then removed, so each id keeps a single
            // marker on the map.
            AppUtils.runOnMainThread(() -> {
                mapView.getMapAsync(googleMap -> {
                    // fetch the marker
                    Marker result = googleMap.addMarker(markerOptions);
                    // get the old one
                    Marker oldValue = markers.put(id, result);

                    // remove previous marker
                    if (oldValue != null) {
                        oldValue.remove();
                    }
                });
            });
        }
    };

    /**
     * Constructor
     *
     * @param extras       Extra fields
     * @param activity     The supporting fragment
     * @param selectedItem The selected item
     */
    public MapSection(Cursor extras, FragmentHolder activity, DataObject selectedItem) {
        super(extras, activity, selectedItem);

        // lookup
        venue = ItemLookup.lookupVenue(selectedItem);

        // Column 4 of the extras cursor holds a JSON string. An empty value or a JSONException
        // leaves the extras field null. The field, not the cursor parameter of the same name, is
        // what updateMapCamera reads.
        String extrasString = extras.getString(4);

        if (!TextUtils.isEmpty(extrasString)) {
            try {
                this.extras = new JSONObject(extrasString);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * @return The view to use when API/Google Play Services is not available
     */
    private View getPlaceholder() {
        return placeholderView;
    }

    /**
     * Load venue info
     */
    @SuppressLint("SetTextI18n")
    private void loadVenueInfo() {
        // Created first so getPlaceholder and createMapView always have a view to return.
        placeholderView = new TextView(getContext());
        placeholderView.setText("No map");

        if (isType(ItemType.EVENT)) {
            DateBadge item = (DateBadge) this.item;
            FragmentActivity a = getActivity();
            // The loader is built on the calling thread while the activity is reachable; the
            // cursor itself is loaded on a worker thread.
            CursorLoader loader = a == null ? null : item.createLoader(a);

            ThreadManager.getDefault().execute(() -> {
                if (loader == null) {
                    return;
                }

                Cursor data = loader.loadCursor();
                long serial = 0;

                // The first row's serial is kept and each later row is compared with it, and the
                // loop stops once singleVenue turns false. Example: serials 5, 5, 7 match on the
                // second row and differ on the third, so the event counts as multi-venue. A serial
                // of 0 counts as not yet recorded.
                while (data != null && data.moveToNext() && singleVenue) {

                    long value = data.getLong(
                            DateBadge.getColumns()
                                    .getColumnIndex("venue.serial"));

                    if (serial == 0) {
                        serial = value;
                        continue;
                    }

                    // if they don't match then it's a multi venue
                    if (serial != value) {
                        singleVenue = false;
                    }

                }

                CursorUtils.close(data);
                // singleVenue is volatile because it is written here and read by getVisibility on
                // the main thread, where visibility is then reapplied.
                AppUtils.runOnMainThread(this::applyVisibility);
            });
        }
    }

    /**
     * @return Whether API/Google Play Services is unavailable
     */
    private boolean isMapUnavailable() {
        return !AppUtils.isPlayServicesAvailable(getContext());
    }

    /**
     * @return Create map click listener
     */
    private GoogleMap.OnMapClickListener createMapClickListener() {
        return latLng -> {
            // create navigation
            Nav nav = new Nav("/internal_map_detail");
            // venue must not be null here; getVisibility makes sure of this before content is
            // created.
            nav.setSerial("" + venue.getId());
            Navigator.navigate(nav, true);
        };
    }

    /**
     * Configure map view
     */
    private void configureMap() {
        // With gestures and the map toolbar turned off, the map acts as a static preview, and a
        // tap opens the full map screen for the venue.
        mapView.getMapAsync(googleMap -> {

            // set up map UI
            UiSettings uiSettings = googleMap.getUiSettings();
            uiSettings.setMapToolbarEnabled(false);
            uiSettings.setAllGesturesEnabled(false);

            // handle map clicks
            googleMap.setOnMapClickListener(createMapClickListener());
            googleMap.setInfoWindowAdapter(new MapOverlay(mapView));
        });
    }

    /**
     * Updates the camera
     */
    public void updateMapCamera() {
        if (mapView != null) {
            // Does nothing until the helper has a position. Zoom comes from
            // android_map_zoom_level, then map_zoom_level, then the helper's own zoom. Example:
            // helper zoom 14.5 with only map_zoom_level 12 gives 12. With extras present but
            // neither key set, the fallback is cast to int, so 14.5 becomes 14. With no extras it
            // stays 14.5.
            final LatLng center = markerHelper.getPosition();
            if (center != null) {
                mapView.getMapAsync(googleMap -> {
                    float zoom = markerHelper.getZoom();
                    if (extras != null) {
                        zoom = (float) extras.optInt("android_map_zoom_level",
                                extras.optInt("map_zoom_level", (int) zoom));
                    }
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));
                    markerHelper.addMarkers(googleMap);
                });
            }
        }
    }

    @Override
    public SectionVisibility getVisibility() {
        // A missing or invalid venue gives NOT_ATTACHED. The map click listener relies on this
        // because it reads venue without a null check.
        if (venue == null || !venue.isValid()) {
            return SectionVisibility.NOT_ATTACHED;
        }

        // by default visible
        SectionVisibility visible = SectionVisibility.VISIBLE;

        // do not show if the event has multiple venues
        if (isType(ItemType.EVENT) && !singleVenue) {
            // Multi-venue events are hidden only after the worker scan finishes; until then
            // singleVenue stays true.
            visible = SectionVisibility.HIDDEN;
        }

        // Dated and day items keep the section even without a location, because they still show
        // the venue card. Other items need a location for the map.
        if (!(item instanceof DateBadge) && !(item instanceof DayBadge)) {

            // check for location
            if (venue.getLocation() == null) {
                visible = SectionVisibility.HIDDEN;
            }
        }

        return visible;
    }

    @Override
    protected View createContentView(ViewGroup viewGroup) {

        // attempt to load venue info
        loadVenueInfo();

        // Without an activity, an empty View is returned and no map or helper is created.
        FragmentActivity a = getActivity();
        if (a == null) {
            return new View(context);
        }

        if (isMapUnavailable()) {
            return getPlaceholder();
        }

        // createMapView may return the text placeholder instead of the map layout. configureMap
        // still runs, because mapView is assigned before that check.
        View view = createMapView(a, viewGroup);
        configureMap();

        // create helper
        markerHelper = new MapMarkerHelper(venue, mapCallback);
        // The helper is created after the map, so its callback finds mapView set when it adds
        // markers or moves the camera.
        markerHelper.attach(a);

        // create fully featured marker view
        if (item instanceof DateBadge || item instanceof DayBadge) {
            // hook up views
            LinearLayout host = new LinearLayout(getContext());
            host.setOrientation(LinearLayout.VERTICAL);

            // create the venue layout
            ColorUtils.CardBuilder builder = ColorUtils.CardBuilder
                    .create(getContext(), venue.name());

            // add subtitle
            builder.setSubtitle(venue.getSubtitle());
            // navigate on click
            builder.setOnClickListener(v -> {
                // Day items navigate through a Nav built from the venue; other dated items pass
                // the venue directly.
                if (item instanceof DayBadge) {
                    // navigate to venue
                    Nav nav = new Nav(venue);
                    Navigator.navigate(nav);
                } else {
                    Navigator.navigate(venue);
                }
            });
            View result = builder.build();

            // The favorite toggle and the divider are hidden and the padding removed, so the card
            // sits flush above the map.
            FavoriteView favorite = result.findViewById(ResourceIds.favorite);
            if (favorite != null) {
                favorite.setVisibility(View.GONE);
            }
            // hide divider
            View divider = result.findViewById(ResourceIds.divider);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
            result.setPadding(0, 0, 0, 0);
            host.addView(result);
            // The map is added below the card only when the venue has a location; otherwise only
            // the card is shown.
            if (venue.getLocation() != null) {
                host.addView(view);
            }

            return host;
        }

        return view;
    }

    @Override
    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Create map view
     */
    protected View createMapView(Activity a, ViewGroup viewGroup) {
        // create the layout from styles
        ViewGroup mapViewLayout = (ViewGroup) LayoutInflater.from(a)
                .inflate(LayoutIds.details_map, viewGroup, false);

        mapView = mapViewLayout.findViewById(ResourceIds.map_view);

        // play services availability check requirement
        int ret = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

        // A result of 0 from isGooglePlayServicesAvailable means success. Any other code, or no
        // OpenGL ES 2 support, returns the text placeholder instead of the map layout.
        if (!AppUtils.supportsOpenGlEs2(context) || ret != 0) {
            return placeholderView;
        }

        // try to initialize
        MapsInitializer.initialize(a);

        // The MapView needs onCreate before use. It is created without saved state and resumed at
        // once so it draws straight away.
        mapView.onCreate((Bundle) null);
        mapView.onResume();
        mapView.getMapAsync(googleMap -> {
            // navigate to the venue of the clicked marker
            googleMap.setOnInfoWindowClickListener(marker -> {
                // Matches the tapped marker against the stored markers and opens the venue whose
                // id owns it. Navigation is posted so it runs after the click callback returns.
                for (Map.Entry<Long, Marker> entry : markers.entrySet()) {
                    if (marker.equals(entry.getValue())) {
                        final Venue venue = new Venue(entry.getKey());
                        mapView.post(() -> Navigator.navigate(venue));
                    }
                }
            });
        });

        return mapViewLayout;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (mapView != null) {
            mapView.onSaveInstanceState(bundle);
        }
    }

    @Override
    public void onDestroy() {
        // The section's loader goes too.
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * These remaining Lifecycle callbacks go to LifecycleUtils with this section as argument, not
     * to the MapView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LifecycleUtils.onCreate(this, savedInstanceState);
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        LifecycleUtils.onRestoreState(this, savedInstanceState);
    }

    @Override
    public boolean isMapReady() {
        return LifecycleUtils.isMapReady(this);
    }

    @Override
    public void onStop() {
        LifecycleUtils.onStop(this);
    }

    @Override
    public void onLowMemory() {
        LifecycleUtils.onLowMemory(this);
    }

    @Override
    public void onStart() {
        LifecycleUtils.onStart(this);
    }
}
