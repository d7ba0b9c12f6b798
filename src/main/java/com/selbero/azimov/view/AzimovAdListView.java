/*
 * Adds a banner header to AzimovListView and keeps the empty view off while data loads. setAdPage
 * or setAdsEnabled(true) builds the header switcher and its AdController once a page is known.
 * After that, start, stop, pause, resume and reload drive the controller's rotation, and every
 * path that starts it checks adsEnabled. setEmptyState detaches the remembered empty view during
 * loading and attaches it again once loaded.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageSwitcher;
import android.widget.ListAdapter;

import com.selbero.azimov.ads.AdController;

/**
 * A list with the banner ads of a page at its top: the banners rotate in a switcher that heads
 * the list while ads are enabled. While the list loads, its empty view stays hidden.
 */
public class AzimovAdListView<A extends ListAdapter> extends AzimovListView {

    /** The list is loading: the empty view is not shown. */
    public static final int STATE_LOADING = 1;

    /** The list has loaded: the empty view shows when the list is empty. */
    public static final int STATE_LOADED = 0;

    private ImageSwitcher bannerSwitcher;
    private AdController adController;
    /**
     * True by default, so setting a page alone builds and starts the banners.
     */
    private boolean adsEnabled = true;
    private String adPage;
    /**
     * Kept here because setEmptyState clears the list's own empty view and needs this one back
     * afterwards.
     */
    private View emptyView;

    public AzimovAdListView(Context context) {
        super(context);
    }

    public AzimovAdListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AzimovAdListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("unchecked")
    public A getListAdapter() {
        return (A) getAdapter();
    }

    /**
     * Shows the banners of the page (once ads are enabled).
     */
    public void setAdPage(String page) {
        adPage = page;
        if (adsEnabled) {
            startBanners();
            startAds();
        }
    }

    public void setAdsEnabled(boolean enabled) {
        adsEnabled = enabled;
        if (enabled) {
            startBanners();
            if (bannerSwitcher != null) {
                bannerSwitcher.setVisibility(VISIBLE);
            }
            startAds();
        } else {
            stopAds();
            if (bannerSwitcher != null) {
                // GONE rather than INVISIBLE, so the hidden header takes no height.
                bannerSwitcher.setVisibility(GONE);
            }
        }
    }

    private void startBanners() {
        // Needing a page and no controller means the header and controller are built at most once;
        // a page set later is stored, but the controller keeps the page it was built with.
        if (adPage == null || adController != null) {
            return;
        }
        bannerSwitcher = new ImageSwitcher(getContext());
        bannerSwitcher.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The header is marked not selectable, so it is not treated as a list item.
        addHeaderView(bannerSwitcher, null, false);
        // The controller reports the height of the banner it shows; 0 while it has none.
        adController = new AdController(adPage, bannerSwitcher, height -> {
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) bannerSwitcher.getLayoutParams();
            // A negative height is clamped to 0.
            params.height = Math.max(0, height);
            bannerSwitcher.setLayoutParams(params);
        });
    }

    public void startAds() {
        // Starting is refused while ads are off, so stop calls are harmless and only an enabled
        // list rotates.
        if (adController != null && adsEnabled) {
            adController.resumeRotation();
        }
    }

    public void stopAds() {
        if (adController != null) {
            adController.stopRotation();
        }
    }

    public void start() {
        startAds();
    }

    public void stop() {
        stopAds();
    }

    /**
     * Shows the banners of the page set last: starts them when ads are enabled, else restarts
     * their rotation.
     */
    public void reload() {
        if (adsEnabled) {
            startBanners();
        }
        // Stopping and then starting restarts the rotation; with ads off, startAds does nothing,
        // so the rotation stays stopped.
        stopAds();
        startAds();
    }

    public void resume() {
        if (adController != null && adsEnabled) {
            adController.resumeIfVisible();
        }
    }

    public void pause() {
        if (adController != null) {
            adController.pauseRotation();
        }
    }

    @Override
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        super.setEmptyView(emptyView);
    }

    /**
     * @param state {@link #STATE_LOADING} keeps the empty view hidden, {@link #STATE_LOADED}
     *              lets it show when the list is empty
     */
    public void setEmptyState(int state) {
        if (state == STATE_LOADING) {
            // Detaching stops the list from showing the view for an empty adapter, and the view is
            // hidden here because the list may already have shown it.
            super.setEmptyView(null);
            if (emptyView != null) {
                emptyView.setVisibility(GONE);
            }
        } else {
            // Any value other than STATE_LOADING counts as loaded.
            super.setEmptyView(emptyView);
        }
    }
}
