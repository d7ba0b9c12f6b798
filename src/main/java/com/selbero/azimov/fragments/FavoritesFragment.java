/*
 * Shows a favourites list with ads and a fixed empty state. onViewCreated finds the ad list view,
 * builds its empty view from the title, subtitle and icon getters, attaches it and enables ads.
 * onStart and onStop then start and stop the ads and register and unregister with the event bus,
 * in mirrored order. getFavoriteType gives the key for the list, taken from the nav when it names
 * an ad page.
 */
package com.selbero.azimov.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.ThemeResources.DrawableBuilder;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.view.AzimovAdListView;
import com.selbero.azimov.view.emptyview.EmptyView;
import com.selbero.azimov.view.emptyview.EmptyView.EmptyViewBuilder;

public class FavoritesFragment extends BaseFragment2 {

    /**
     * Assigned in onViewCreated. onStart and onStop check it for null before starting or stopping
     * ads.
     */
    protected AzimovAdListView listView;

    /**
     * Get the key for favorites.
     *
     * @return The faves key
     */
    protected String getFavoriteType() {
        // A nav ad page that has text is used as the favourites key; otherwise the key is
        // "favorites".
        final Nav settings = this.getNav();
        if (settings != null) {
            final String adPage = settings.getAdPage();

            if (AppUtils.hasText(adPage)) {
                return adPage;
            }
        }

        return "favorites";
    }

    public Drawable getEmptyIcon() {
        // The icon is built from the themed favourite button drawable.
        DrawableBuilder builder = DrawableBuilder.of(getActivity());
        builder.withResource(DrawableRes.btn_favorite_0);
        return builder.build();
    }

    public String getEmptySubtitle() {
        return getString(StringResourceIds.no_favorites_subtitle);
    }

    public String getEmptyTitle() {
        return getString(StringResourceIds.no_favorites_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_favorites, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Ads start before the bus registration, and onStop undoes the two steps in reverse order.
        if (listView != null) {
            listView.startAds();
        }
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        EventBus.unregister(this);
        if (listView != null) {
            listView.stopAds();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (AzimovAdListView) view.findViewById(ResourceIds.list_favorites);
        // The empty view is looked up inside the list view rather than from the fragment's root
        // view.
        EmptyView emptyView = (EmptyView) listView.findViewById(ResourceIds.empty);
        final EmptyViewBuilder emptyViewBuilder = EmptyViewBuilder.from(emptyView);
        emptyViewBuilder.title(this.getEmptyTitle());
        emptyViewBuilder.subtitle(this.getEmptySubtitle());
        emptyViewBuilder.setIcon(this.getEmptyIcon());
        emptyViewBuilder.apply();
        listView.setEmptyView(emptyView);
        listView.setEmptyState(0);
        listView.setAdsEnabled(true);
    }

}
