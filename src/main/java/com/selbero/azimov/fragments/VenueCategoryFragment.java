/*
 * Lists venues for a category on top of CategoryListFragment2, loading them through
 * Address.createVenueLoader with the parent category serial, the search term and the hide flag.
 * The detail class is this same fragment, so opening a subcategory shows another instance of it.
 * Every resume records a screen view when a navigation argument exists. The options menu gains a
 * map item that navigates to "/map".
 */
package com.selbero.azimov.fragments;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.content.Address;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.analytics.screens.ScreenViewUtil;
import com.selbero.azimov.analytics.screens.VenueListScreenView;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Navigator;

import app.config.AppConfig;
import app.config.LocalizedStrings;

import androidx.core.view.MenuItemCompat;

import java.lang.ref.WeakReference;

/**
 * Simple fragment to show a list of venues
 */
public class VenueCategoryFragment extends CategoryListFragment2 {
    @Override
    protected CursorLoader createCursorLoader(long itemSerial, long parentCategorySerial, String searchTerm, boolean hideData) {
        return Address.createVenueLoader(getActivity(), parentCategorySerial, searchTerm, hideData);
    }

    @Override
    protected Class getDetailClass() {
        return VenueCategoryFragment.class;
    }

    @Override
    protected Drawable getPlaceholderDrawable() {
        return ColorUtils.getIcon(getAppContext(), ColorUtils.IconType.VENUE);
    }

    @Override
    protected Class getDefaultActivityClass() {
        return EventScheduleFragment.class;
    }

    protected void createEmptyView() {
        // Tracking is skipped when there is no navigation argument or when the fragment is not
        // attached to a context.
        if (getNav() == null || getContext() == null) {
            return;
        }
        // The activity is held through a WeakReference, so the screen view does not keep it
        // strongly reachable.
        VenueListScreenView view = new VenueListScreenView(getNav(), new WeakReference<>(getActivity()));
        ScreenViewUtil.trackDetailScreenView(view);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        addMapMenuItem(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        createEmptyView();
    }

    /**
     * Add the map menu item
     *
     * @param menu - the menu
     */
    protected void addMapMenuItem(Menu menu) {
        Drawable mapIcon = ContextCompat.getDrawable(getContext(), DrawableRes.ic_dialog_map);
        ThemeResources.tintDrawable(getAppContext(), mapIcon, ColorRes.actionbar_icon);

        MenuItem menuItem = menu.add(LocalizedStrings.getVenueMapActionBarText())
                .setIcon(mapIcon)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Navigator.navigate(new Nav("/map"));
                        // Returning false leaves the click unconsumed, so the menu's default
                        // handling still runs after navigating.
                        return false;
                    }
                });
        // 6 adds SHOW_AS_ACTION_WITH_TEXT to SHOW_AS_ACTION_ALWAYS, so the localized title can
        // show beside the icon; 2 shows the icon alone.
        if (AppConfig.isActionbarShowVenueMapText()) {
            MenuItemCompat.setShowAsAction(menuItem, 6);
        } else {
            MenuItemCompat.setShowAsAction(menuItem, 2);
        }
    }

    @Override
    protected String getCategoryType() {
        return "venue_category";
    }
}
