/*
 * Details row that shows its item's venues on a map view created at run time and opens a full map
 * screen on tap. createContentView inflates the layout, wires the directions link and the overlay,
 * then calls updateMap. An EVENT section starts a loader whose cursor rows give venue serials,
 * while any other section uses the single venue that ItemLookup finds for the item. Each new venue
 * list replaces the venues field and rebuilds the map view inside mapContainer. Pause, resume and
 * destroy are forwarded to the current map view, and the remaining lifecycle calls go to
 * LifecycleUtils.
 */
package com.selbero.azimov.agenda.rows;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.Lifecycle;
import com.selbero.azimov.callbacks.LifecycleUtils;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.util.ItemLookup;
import com.selbero.azimov.util.Navigator;

import androidx.loader.content.Loader;

import com.selbero.azimov.util.Logger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class MeridianMapRow extends DetailsSection implements Lifecycle {

    /**
     * Callback type handed to the map view; the row passes an anonymous instance that adds
     * nothing.
     */
    public interface MapListener {
    }

    /**
     * Contract the reflectively created view must meet; an instance that does not implement it
     * fails the cast, and the failure is logged.
     */
    public interface MapView2 {
        void destroy();

        void setListener(MapListener listener);

        void load();

        void pause();

        void resume();
    }

    /**
     * Set by createContentView and needed by loadMapView, so the content view must be built before
     * any map loads.
     */
    private FrameLayout mapContainer;
    private TextView directionsView;
    private View clickOverlay;
    /**
     * The current map view; null until a load creates one.
     */
    private MapView2 mapView;

    /**
     * Venues shown on the map; in this class the list is replaced as a whole by updateMap and
     * onLoadFinished and never edited in place.
     */
    protected List<Venue> venues = new ArrayList<>();

    public MeridianMapRow(Cursor cursor, FragmentHolder host, DataObject data) {
        super(cursor, host, data);
    }

    /**
     * Open the map for all venues.
     */
    private void openFullMap() {
        // A null venue makes openMap pass every known venue serial instead of directions to one
        // venue.
        openMap(null);
    }

    protected void loadMapView() {
        // Destroys the old view and clears the container first, so only one map view lives there
        // at a time. A missing class or constructor, or a type mismatch, is caught and logged and
        // leaves the container empty.
        try {
            if (mapView != null) {
                mapView.destroy();
                mapView = null;
            }
            mapContainer.removeAllViews();
            // The map view class is looked up by name and created through reflection.
            Class<?> mapClass = Class.forName("com.pritelor.arubabeacons.map.MeridianMapSectionView");

            // Requires a public constructor that takes a Context and a List; the List receives the
            // current venues.
            Constructor<?> constructor = mapClass.getConstructor(Context.class, List.class);
            mapView = (MapView2) constructor.newInstance(getContext(), venues);
            mapView.setListener(new MapListener() {
            });

            mapContainer.addView((View) mapView);
            mapView.load();
        } catch (Exception e) {
            Logger.error("MeridianMapSection", Logger.getCallerName(), e);
        }
    }

    /**
     * this method determines if we need to go to the database to fetch some venues or read from the ones passed in.
     */
    protected void updateMap() {
        // For EVENT the venues arrive later through onCreateLoader and onLoadFinished; other
        // section types load the map right away.
        switch (sectionType) {
            case EVENT:
                // need to go back to the database
                startLoader();
                return;

            default:
                // we still might have a single venue.
                List<Venue> list = new ArrayList<>();
                // When no venue is found the list is empty, and the map still loads with it.
                final Venue venue = ItemLookup.findVenue(item);
                if (venue != null) {
                    list.add(venue);
                }
                venues = list;
                loadMapView();
                break;
        }
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        ViewGroup mapView = (ViewGroup) View.inflate(getContext(), LayoutIds.details_deep_map, null);

        clickOverlay = mapView.findViewById(ResourceIds.telroLinClickOverlay);
        mapContainer = mapView.findViewById(ResourceIds.telroLinView);

        directionsView = mapView.findViewById(ResourceIds.txt_directions);
        mapView.findViewById(ResourceIds.pb_loading);

        // The logo is optional and is shown only when a drawable named map_logo resolves.
        Drawable drawable = ResourceLookup.getDrawable(getContext(), "map_logo");
        if (drawable != null) {
            ImageView mapLogo = mapView.findViewById(ResourceIds.map_logo);
            mapLogo.setVisibility(View.VISIBLE);
            mapLogo.setImageDrawable(drawable);
        }

        mapView.setBackgroundColor(getContext().getResources().getColor(ColorRes.white));
        clickOverlay.setVisibility(View.INVISIBLE);

        directionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Directions need exactly one venue; with none or with several, the tap does
                // nothing.
                if (venues != null) {
                    if (venues.size() == 1) {
                        Venue venue = venues.get(0);
                        openMap(venue);
                    }
                }
            }
        });

        // Opens the map with all venues rather than directions to one.
        clickOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFullMap();
            }
        });

        // Runs before the view is returned, so mapContainer is already set when loadMapView runs.
        updateMap();
        return mapView;
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.pause();
        }
    }

    @Override
    public void onResume() {
        if (mapView != null) {
            mapView.resume();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {

        // Only EVENT sections get a loader, which the item builds as a DateBadge; every other type
        // returns null.
        Loader<Cursor> loader = null;
        switch (sectionType) {
            case EVENT:
                // In an EVENT section the item must be a DateBadge, or the cast throws.
                DateBadge event = (DateBadge) item;
                loader = (event.createLoader(getContext()));
                break;
            default:
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Results for other section types give an empty list, which still reloads the map with no
        // venues.
        List<Venue> list = new ArrayList<>();
        switch (sectionType) {
            case EVENT:
                list = readVenues(data);
                break;
        }

        venues = list;
        loadMapView();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Guards against a reset that arrives before createContentView has set the container.
        if (mapContainer != null) {
            mapContainer.removeAllViews();
        }
    }

    private List<Venue> readVenues(Cursor data) {
        List<Venue> list = new ArrayList<>();

        // A null or empty cursor gives an empty list.
        if ((data != null) && (data.getCount() != 0)) {
            String VENUE_ID_COL = "venue.serial";

            // Rewinds before iterating, so a cursor that was read earlier is still walked from its
            // first row.
            data.moveToPosition(-1);
            while (data.moveToNext()) {
                // The index of venue.serial comes from DateBadge's columns, so the cursor must
                // follow that projection.
                long venueId = data.getLong(DateBadge.getColumns().getColumnIndex(VENUE_ID_COL));
                // add sanity check. venue ID is -1 if it is undefined
                if (venueId != -1L) {
                    list.add(new Venue(venueId));
                }
            }
        }

        return list;
    }

    /**
     * Open a map at the given Venue. If the venue argument is null, then open the map for all venues.
     */
    private void openMap(final Venue venue) {

        // Does nothing once the row no longer has an activity.
        if (getActivity() != null) {
            Nav nav = new Nav("/meridian_map");
            nav.setTitle(host.getTitle());
            if (venue != null) {
                // A single venue navigates with directions to it, and the serial list is not set.
                nav.setDirectionsVenue(venue.getSerial());
            } else {
                String s = null;
                StringBuilder venuesBuilder = new StringBuilder();
                if (venues != null) {
                    // Joins the serials with commas; for example, venues 12, 40 and 7 give
                    // "12,40,7". An empty or null list passes a null serial.
                    for (int i = 0; i < venues.size(); i++) {
                        venuesBuilder.append(String.valueOf(venues.get(i).getSerial()));
                        if (i < venues.size() - 1) {
                            venuesBuilder.append(",");
                        }
                    }
                }
                nav.setSerial(venuesBuilder.length() > 0 ? venuesBuilder.toString() : s);
            }

            Navigator.navigate(nav);
        }
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.destroy();
        }
    }

    // Default Lifecycle
    @Override
    public void onStop() {
        LifecycleUtils.onStop(this);
    }

    @Override
    public void onCreate(Bundle state) {
        LifecycleUtils.onCreate(this, state);
    }

    @Override
    public boolean allowsBackNavigation() {
        return LifecycleUtils.allowsBackNavigation(this);
    }

    @Override
    public void onLoadState(Bundle state) {
        LifecycleUtils.onLoadState(this, state);
    }

    @Override
    public void onRestoreInstance(Bundle state) {
        LifecycleUtils.onRestoreInstance(this, state);
    }

    @Override
    public void onStart() {
        LifecycleUtils.onStart(this);
    }

    @Override
    public void onLowMemory() {
        LifecycleUtils.onLowMemory(this);
    }
}
