/*
 * Map screen with a header that names the current region and shows download and install progress,
 * with venue markers loaded through loader 1. refreshMarkers updates the label, shows the region
 * for the current key and restarts the venue query. The progress listener is registered with the
 * image downloader only while resumed, and it rewrites the header as progress for the requested
 * key comes in. A change button in the top bar opens the region dialog, and it is hidden when
 * there is at most one region.
 */
package com.selbero.azimov.fragments;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLngBounds;
import com.selbero.azimov.ColorRes;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.content.MapDb;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.services.ImageDownloader;
import com.selbero.azimov.util.AppState;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ViewUtils;

import app.config.AppConfig;
import app.config.LocalizedStrings;
import app.map.MapRegion;

import com.squareup.otto.Subscribe;

/**
 * Map fragment with a region header and venue markers.
 */
public class MapFragment2 extends MapFragment implements LoaderManager.LoaderCallbacks<Cursor>, VenueFilterFragment.FilterEvents {

    private TextView headerTitle;

    private Bundle savedState;

    protected ImageDownloader.ProgressListener progressListener = new ImageDownloader.ProgressListener() {

        // Highest percentages shown so far; updates that do not raise them are dropped, so the
        // label never goes backwards.
        int downloadPercent = 0;
        int processPercent = 0;

        @Override
        public void onDownloadProgress(String key, int percentComplete) {

            // Update the label only if it is the actual download
            if (requestedKey != null && requestedKey.equals(key)) {
                if (percentComplete > downloadPercent) {

                    // Saved to a final local so the Runnable can read the value, and stored back
                    // to the field in the same step.
                    final int percent = downloadPercent = percentComplete;

                    // runIfAdded keeps header updates away from a fragment that is no longer
                    // added.
                    AppUtils.runIfAdded(MapFragment2.this, new Runnable() {
                        @Override
                        public void run() {
                            String text = getCurrentRegionKey() + " – " + LocalizedStrings.getMapDownloadText() + " (" + percent + "%)";
                            headerTitle.setText(text);
                        }
                    });
                }
            }
        }

        @Override
        public void onProcessProgress(String key, int percentComplete) {

            // Update the label only if it is the actual download
            if (requestedKey != null && requestedKey.equals(key)) {
                if (percentComplete > processPercent) {

                    final int percent = processPercent = percentComplete;

                    AppUtils.runIfAdded(MapFragment2.this, new Runnable() {
                        @Override
                        public void run() {
                            String text = getCurrentRegionKey();
                            // The process label is written only when a region key exists. The
                            // download label has no such check and would append to a null key.
                            if (text != null) {
                                text += " – " + LocalizedStrings.getMapInstallText() + " (" + percent + "%)";
                                headerTitle.setText(text);
                            }
                        }
                    });

                }
            }
        }

        @Override
        public void onCountChanged(int downloads, int processes) {
            // The label below drops the percent, so the next download's progress shows again.
            downloadPercent = 0;
            processPercent = 0;

            AppUtils.runIfAdded(MapFragment2.this, new Runnable() {
                @Override
                public void run() {
                    // When no downloads or processes remain, the plain region label is restored;
                    // for example, 0 + 0 calls applyLabelCase(null), while 1 + 0 shows the
                    // download text with an ellipsis.
                    int count = downloads + processes;
                    if (count == 0) {
                        applyLabelCase(null);
                    } else {
                        String text = getCurrentRegionKey() + " – " + LocalizedStrings.getMapDownloadText() + "...";
                        headerTitle.setText(text);
                    }

                }
            });
        }
    };

    /**
     * Show the map region for the given key.
     */
    private void handleTelroLinFragment(String key) {
        // The region shown is always the stored selected region id, paired with the given key.
        showMapRegion(key, MapDb.getSelectedRegionId());
    }

    private void addPin() {
        // Loader 1 is the venue query; restarting it discards the previous cursor and queries
        // again with the current camera.
        getLoaderManager().restartLoader(1, null, this);
    }

    protected void applyLabelCase(String currentKey) {
        String text = getCurrentRegionKey();

        // An empty or null region key hides the header entirely.
        if (!TextUtils.isEmpty(text)) {

            // Install text
            if ((MapDb.isTelroLinSupported() && MapDb.isTelroLinAvailable(getActivity(), currentKey)) || ImageDownloader.isDownloading(currentKey)) {
                text += " – " + LocalizedStrings.getMapInstallText() + "...";
            }

            // Show title
            headerTitle.setVisibility(View.VISIBLE);
            headerTitle.setText(text);
            headerTitle.setTextColor(ThemeResources.getColor(Controller.getAppContext(), ColorRes.topbar_textColor));

        } else {
            headerTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected long getMapId() {
        return MapDb.getSelectedRegionId();
    }

    @Override
    public void onMapSetup() {
        super.onMapSetup();

        // Setup order: load state, clear any pending marker, then initMap, which clears the
        // pending marker again before the superclass initializes the map.
        onLoadState(null);

        clearPendingMarker();

        initMap();
    }

    @Override
    protected void refreshMarkers() {

        // The key is read once, so the label, the region and the marker reload all use the same
        // key.
        String currentKey = MapDb.getCurrentKey();

        // Apply text
        applyLabelCase(currentKey);

        // Show the region of the current key
        handleTelroLinFragment(currentKey);

        // Reload the venue markers
        addPin();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A pending marker is cleared on each configuration change.
        clearPendingMarker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the superclass tears down the view, so no MapRefreshEvent arrives
        // once the header views are gone.
        EventBus.unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onMapRefresh(MapRefreshEvent event) {
        // Events for other map keys are ignored. For the current key, requestedKey is cleared, so
        // later progress callbacks no longer match and stop rewriting the header.
        if (event.mapId != null
                && event.mapId.equals(MapDb.getCurrentKey())) {
            requestedKey = null;
            refreshMarkers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so progress callbacks reach the header only
        // while the fragment is resumed.
        ImageDownloader.getInstance().unregister(progressListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        ImageDownloader.getInstance().register(progressListener);
    }

    @Override
    @Subscribe
    public void onVenueFilterUpdated(VenueFilterFragment.FilterEvents.FilterChangedEvent event) {
        super.onVenueFilterUpdated(event);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Stored before the superclass call, which may query isTelroLinEnabled during setup.
        savedState = savedInstanceState;
        super.onViewCreated(view, savedInstanceState);

        // The rest of this method looks up views, so it stops if the superclass produced no view.
        if (getView() == null) {
            return;
        }

        // Set up the titlebar
        headerTitle = (TextView) getView().findViewById(ResourceIds.map_header_title);

        // Set up the top bar
        RelativeLayout relTitle = (RelativeLayout) getView().findViewById(ResourceIds.rel_top_bar);
        ViewUtils.setupTopBar(relTitle);

        // Add the drawable
        ThemeResources.DrawableBuilder builder = ThemeResources.DrawableBuilder.of(getAppContext());
        builder.withResource(DrawableRes.ic_map_selector);
        Drawable background = builder.build();
        ThemeResources.tintDrawable(getAppContext(), background, ColorRes.topbar_textColor);
        ((ImageView) getView().findViewById(ResourceIds.icon)).setImageDrawable(background);

        // Update the title
        TextView btnChange = (TextView) getView().findViewById(ResourceIds.map_header_change);
        btnChange.setTextColor(ThemeResources.getColor(getAppContext(), ColorRes.topbar_select_btn_textColor));

        // Check for localized string
        String localizedString = LocalizedStrings.getMapRegionSelectButtonTitle();
        if (!TextUtils.isEmpty(localizedString)) {
            btnChange.setText(localizedString);
        }

        // More than one region
        boolean hasEnabledRegions = MapDb.getRegionCount() > 1;
        // With one region or none there is nothing to switch to, so the change button is hidden,
        // and the whole top bar too if configured.
        if (!hasEnabledRegions) {
            // Hide the change map button
            btnChange.setVisibility(View.GONE);

            // Hide the top bar if configured
            if (AppConfig.isMapHideSingleRegionTopbar()) {
                relTitle.setVisibility(View.GONE);
            }
        }


        // Set up the click listener
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }


    @Override
    public void initMap() {
        clearPendingMarker();
        super.initMap();
    }

    @Override
    protected boolean isTelroLinEnabled() {
        // True only on a fresh creation: any saved state, for example after recreation, turns it
        // off even when the app state is enabled.
        return AppState.getInstance().isEnabled() && savedState == null;
    }

    @Override
    protected void onMapLoaded(MapRegion region) {
        String text = "";

        String name = "";
        if (region.getName() != null) {
            name = region.getName();
        }

        String subtitle = "";
        if (region.getSubtitle() != null) {
            subtitle = region.getSubtitle();
        }
        // The dash is added only when both parts are non-empty; for example, name "North" with an
        // empty subtitle gives "North", and both present give "North – Downtown".
        text = name + (!name.isEmpty() && !subtitle.isEmpty() ? " – " : "") + subtitle;

        // With both parts empty the header is hidden instead of showing a blank bar.
        if (!TextUtils.isEmpty(text)) {
            headerTitle.setVisibility(View.VISIBLE);
            headerTitle.setText(text);
            headerTitle.setTextColor(ThemeResources.getColor(Controller.getAppContext(), ColorRes.topbar_textColor));

        } else {
            headerTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean usesEventBusOnCreate() {
        // Opts in to the event bus; onDestroyView unregisters this fragment.
        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == 1) {
            LatLngBounds bounds = null;
            // Default zoom used when the map is not ready; bounds stay null unless the
            // bounding-box option is on, so venues are then queried without a visible-area limit.
            float zoom = 10.0f;

            if (map != null) {
                zoom = map.getCameraPosition().zoom;
                if (AppConfig.isMapEnableBoundingBox()) {
                    // Set the bounds based on the map lat/lng
                    bounds = map.getProjection().getVisibleRegion().latLngBounds;
                }
            }

            long regionId = MapDb.getSelectedRegionId();

            return Venue.queryVenues(getContext(), null, regionId, zoom, bounds);
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Hide the indeterminate progress
        hideLoading();

        // Load the content
        if (loader.getId() == 1) {
            // The loading indicator is hidden for any loader, but only loader 1 results become
            // markers.
            showCursorMarkers(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Event posted when a map should be refreshed.
     */
    public static class MapRefreshEvent {

        /**
         * Key of the map to refresh.
         */
        public String mapId;

        public MapRefreshEvent(String mapId) {
            this.mapId = mapId;
        }
    }
}
