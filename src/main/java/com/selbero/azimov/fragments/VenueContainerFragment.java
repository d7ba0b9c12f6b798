/*
 * Container that hosts a map child fragment in a frame it builds in code, and offers an action-bar
 * item that switches to a venue list. On first creation it takes the region from the navigation,
 * stores it as the selected region and commits the map child into the frame. After recreation it
 * finds the child the fragment manager restored. Each resume records a maps screen view, and
 * permission results are forwarded to the child.
 */
package com.selbero.azimov.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.agenda.navigation.ReplaceInfo;
import com.selbero.azimov.callbacks.Checkable2;
import com.selbero.azimov.content.Address;
import com.selbero.azimov.content.MapDb;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.analytics.screens.MapsScreenView;
import com.selbero.azimov.analytics.screens.ScreenViewUtil;

import app.config.AppConfig;
import app.config.LocalizedStrings;

import androidx.core.view.MenuItemCompat;

import java.lang.ref.WeakReference;

/**
 * A container fragment that allows venue list and map toggle.
 */
public class VenueContainerFragment extends BaseFragment2 {

    private Fragment contentFragment;

    @Override
    public boolean isAttached() {
        // Attached only when a content fragment exists and reports itself checked; the content
        // fragment must implement Checkable2, or the cast throws.
        return contentFragment != null
                && ((Checkable2) contentFragment).isChecked();
    }

    @Override
    public Fragment getFragment() {
        // Builds a new filter fragment on each call when filtering is supported, otherwise returns
        // null.
        return VenueFilterFragment.isFilterSupported(Controller.getAppContext()) ? new VenueFilterFragment() : null;
    }

    protected void requestVenues() {
        // Either the address setting or the forced venue list config opens "/venues"; with
        // neither, it opens "/venue_category".
        boolean enableTelroLin = Address.isAddressEnabled(getAppContext()) || AppConfig.isMapForceVenueList();
        String path = "/venue_category";
        if (enableTelroLin) {
            // Points to a  list
            path = "/venues";
        }

        // Post the navigation event
        EventBus.post(new ReplaceInfo(new Nav(path)));
    }

    protected Fragment createContentFragment() {

        // Create the fragments
        Bundle args = getArguments();
        Fragment map = new MapFragment2();
        // The map child gets the container's own arguments, so it sees the same navigation.
        map.setArguments(args);


        return map;
    }

    protected void postVenueEvent() {
        // Tracking is skipped without navigation or when the fragment has no context.
        if (getNav() != null
                && getContext() != null) {
            ScreenViewUtil.trackDetailScreenView(new MapsScreenView(getNav(), new WeakReference<>(getActivity())));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Empty the menu
        menu.clear();

        // Setup the menu
        super.onCreateOptionsMenu(menu, inflater);

        // The menu is cleared before the superclass adds its items, so only the superclass items
        // and this venue list item remain.
        if (AppConfig.isShowMapVenueList()) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), DrawableRes.ic_menu_sort_alphabetically);
            ThemeResources.tintDrawable(getAppContext(), drawable, ColorRes.actionbar_icon);

            String text = LocalizedStrings.getVenueListActionBarText();
            // Order 10 places the item relative to others in the same group; a click posts the
            // venue list navigation and consumes the event.
            MenuItem item = menu.add(0, ResourceIds.menu_item_venue_list, 10, text)
                    .setIcon(drawable)
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            requestVenues();
                            return true;
                        }
                    });

            if (AppConfig.isActionbarShowVenueListText()) {
                MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            } else {
                MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create frame
        FrameLayout frameRoot = new FrameLayout(getAppContext());
        // The frame's id is the container used by the child transaction and by findFragmentById
        // after recreation, so both must use the same id.
        frameRoot.setId(ResourceIds.layout);
        return frameRoot;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (contentFragment != null) {
            // The child map fragment does not receive permission results on its own, so they are
            // passed on to it.
            contentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Track the pager view
        postVenueEvent();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restore the fragment
        FragmentManager manager = getChildFragmentManager();

        // Get the content fragment
        if (savedInstanceState == null) {

            // Select the region given by the navigation
            Nav nav = getNav();
            // A region of -1 or less means the navigation named no region, and the current
            // selection is kept.
            if (nav != null && nav.getRegion() > -1) {
                MapDb.setRegionId(nav.getRegion());
            }

            // Set the child's fragment
            FragmentTransaction transaction = manager.beginTransaction();

            // Create the content fragment
            this.contentFragment = createContentFragment();
            transaction.replace(ResourceIds.layout, this.contentFragment);

            // The commit is asynchronous, so contentFragment is set before the child is actually
            // attached.
            transaction.commit();
        } else {
            // Fetch the fragment
            this.contentFragment = manager.findFragmentById(ResourceIds.layout);
        }
    }
}
