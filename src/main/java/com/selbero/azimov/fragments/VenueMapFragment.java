package com.selbero.azimov.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.ortiz.touchview.TouchImageView;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.ads.MapMarkerHelper;
import com.selbero.azimov.callbacks.BackPressHandler;
import com.selbero.azimov.callbacks.MapProvider;
import com.selbero.azimov.callbacks.MarkerCallback;
import com.selbero.azimov.content.MapDb;
import com.selbero.azimov.pins.PinFactory;
import com.selbero.azimov.view.BottomBarView;

import java.util.HashMap;
import java.util.Map;

import app.map.MapRegion;

/**
 * A map of the venues: a map fragment under a region top bar and over a bottom bar, in a layout
 * that also holds the image view of an image map and the holder of a deep map. The venue markers are placed when the map is set up and again on
 * refreshMarkers; the camera starts on the map region of getMapId.
 */
public abstract class VenueMapFragment extends BaseFragment
        implements GoogleMap.OnCameraChangeListener, GoogleMap.OnInfoWindowClickListener, BackPressHandler {

    /**
     * What a marker stands for, read from its snippet: a user pin (see PinFactory.createSnippet),
     * with its id and icon, or a venue.
     */
    public static final class MarkerTag {
        public enum MarkerType {
            USER_PIN, VENUE
        }

        public final MarkerType type;
        public final long venueId;
        public final String tagSuffix;

        MarkerTag(MarkerType type, long venueId, String tagSuffix) {
            this.type = type;
            this.venueId = venueId;
            this.tagSuffix = tagSuffix;
        }
    }

    private static final String MAP_FRAGMENT_TAG = "tag_venue_map";

    /** The zoom when the region row has none. */
    private static final float DEFAULT_ZOOM = 15f;

    /** The map, once the map fragment has handed it over */
    protected GoogleMap map;

    /** Layer showing the downloaded graphic of the requested key (see LoadTask) */
    protected TileOverlay sharedPinMarker;

    /** Key of the graphic currently requested */
    protected String requestedKey;

    /** The venue markers, by venue serial */
    private final Map<Long, Marker> markers = new HashMap<>();

    /** Venue whose marker's info window is shown once the markers are placed (-1 for none) */
    private long pendingMarkerId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        final LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        // top bar: region icon, region title and the button to change region
        final RelativeLayout topBar = new RelativeLayout(context);
        topBar.setId(ResourceIds.rel_top_bar);
        final ImageView icon = new ImageView(context);
        icon.setId(ResourceIds.icon);
        final RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        topBar.addView(icon, iconParams);
        final TextView title = new TextView(context);
        title.setId(ResourceIds.map_header_title);
        final RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.END_OF, ResourceIds.icon);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        topBar.addView(title, titleParams);
        final TextView change = new TextView(context);
        change.setId(ResourceIds.map_header_change);
        final RelativeLayout.LayoutParams changeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        changeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        changeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        topBar.addView(change, changeParams);
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // the map, the image of an image map and the deep map, one over the other
        final FrameLayout content = new FrameLayout(context);
        final FrameLayout mapLayout = new FrameLayout(context);
        mapLayout.setId(ResourceIds.mapfragment_layout);
        content.addView(mapLayout, matchParent());
        final TouchImageView imageView = new TouchImageView(context);
        imageView.setId(ResourceIds.imageView);
        imageView.setVisibility(View.GONE);
        content.addView(imageView, matchParent());
        final FrameLayout telroLinHolder = new FrameLayout(context);
        telroLinHolder.setId(ResourceIds.deep_map_holder);
        telroLinHolder.setVisibility(View.GONE);
        content.addView(telroLinHolder, matchParent());
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        final BottomBarView bottomBar = new BottomBarView(context);
        bottomBar.setId(ResourceIds.bbv_bottom_bar);
        root.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            getChildFragmentManager().beginTransaction()
                    .replace(ResourceIds.mapfragment_layout, mapFragment, MAP_FRAGMENT_TAG)
                    .commitNow();
        }
        mapFragment.getMapAsync(googleMap -> {
            map = googleMap;
            onMapSetup();
        });
    }

    /**
     * The map is ready: configure it and listen to its camera and info windows.
     */
    public void onMapSetup() {
        configureMap();
        map.setOnCameraChangeListener(this);
        map.setOnInfoWindowClickListener(this);
    }

    /**
     * Apply the map's settings.
     */
    protected void configureMap() {
        map.getUiSettings().setCompassEnabled(true);
    }

    /** {@inheritDoc} */
    @Override
    public void onCameraChange(CameraPosition camera) {
    }

    /** {@inheritDoc} */
    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    /** {@inheritDoc} */
    @Override
    public boolean allowsBackNavigation() {
        return true;
    }

    /**
     * @return what the marker stands for
     */
    protected MarkerTag getMarkerTag(Marker marker) {
        final String snippet = marker.getSnippet();
        if (snippet != null && snippet.startsWith(PinFactory.USER_PIN_PREFIX)) {
            final String[] parts = snippet.substring(PinFactory.USER_PIN_PREFIX.length()).split(":", 2);
            try {
                return new MarkerTag(MarkerTag.MarkerType.USER_PIN, Long.parseLong(parts[0]),
                        parts.length > 1 ? parts[1] : "");
            } catch (NumberFormatException e) {
                // not a pin snippet after all
            }
        }
        long venueId = -1;
        for (Map.Entry<Long, Marker> entry : markers.entrySet()) {
            if (entry.getValue().equals(marker)) {
                venueId = entry.getKey();
            }
        }
        return new MarkerTag(MarkerTag.MarkerType.VENUE, venueId, null);
    }

    /**
     * @return whether the map is ready
     */
    public boolean isChecked() {
        return map != null;
    }

    /**
     * Hides the progress shown while markers load.
     */
    protected void hideLoading() {
        final View progress = getView() == null ? null : getView().findViewById(ResourceIds.progress);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Place a marker for each venue row (_id, name, address_street, gps_lat, gps_long) in place of
     * the venue markers, then show the info window of the pending venue.
     */
    protected void showCursorMarkers(Cursor data) {
        if (map == null || data == null) {
            return;
        }
        for (Marker marker : markers.values()) {
            marker.remove();
        }
        markers.clear();
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            final MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(data.getDouble(3), data.getDouble(4)))
                    .title(data.getString(1))
                    .snippet(data.getString(2));
            markers.put(data.getLong(0), map.addMarker(options));
        }
        showPendingMarker();
    }

    /**
     * Place the venue markers anew, then show the info window of the pending venue.
     */
    protected void refreshMarkers() {
        if (map == null) {
            return;
        }
        for (Marker marker : markers.values()) {
            marker.remove();
        }
        markers.clear();
        new MapMarkerHelper(null, new MarkerCallback() {
            @Override
            public void onMarkersLoaded() {
                showPendingMarker();
            }

            @Override
            public void onMarkerAdded(MarkerOptions options, long id) {
                markers.put(id, map.addMarker(options));
            }
        }).attach(getActivity());
    }

    private void showPendingMarker() {
        final Marker marker = markers.get(pendingMarkerId);
        if (marker != null) {
            marker.showInfoWindow();
            pendingMarkerId = -1;
        }
    }

    /**
     * The venue whose info window is shown once the markers are placed.
     */
    protected void setPendingMarkerId(long venueId) {
        pendingMarkerId = venueId;
        showPendingMarker();
    }

    /**
     * @return the serial of the map region shown, the current region by default
     */
    protected long getMapId() {
        return MapDb.getCurrentRegionSerial();
    }

    /**
     * Move the camera into a pin source: to the centre when there is one, at the source's scale.
     */
    protected void showPinSource(LatLng center, MapProvider source) {
        if (map == null || center == null) {
            return;
        }
        map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(center,
                source.getScale(MapProvider.MapType.gmap)));
    }

    /**
     * A map region was loaded and shown.
     */
    protected void onMapLoaded(MapRegion region) {
    }

    /**
     * @return the zoom of the map region row, DEFAULT_ZOOM when it has none
     */
    protected float getDefaultZoom() {
        final double zoom = readRegionValue("map_region.zoom_level");
        return zoom > 0 ? (float) zoom : DEFAULT_ZOOM;
    }

    /**
     * @return the latitude of the map region row, 0 when it has none
     */
    protected double getDefaultLatitude() {
        return readRegionValue("map_region.gps_lat");
    }

    /**
     * @return the longitude of the map region row, 0 when it has none
     */
    protected double getDefaultLongitude() {
        return readRegionValue("map_region.gps_long");
    }

    private double readRegionValue(String column) {
        final Cursor cursor = MapDb.getMapRegionCursor(getMapId());
        if (cursor == null) {
            return 0;
        }
        try {
            final int index = MapDb.columns.columnIndexOf(column);
            return cursor.moveToFirst() && index >= 0 && !cursor.isNull(index) ? cursor.getDouble(index) : 0;
        } finally {
            cursor.close();
        }
    }
}
