/*
 * Shows a master list of venues for one event id, or for all events when no id is given, with a
 * title header, a map action in the options menu and navigation to a venue on tap.
 * onActivityCreated parses the id from the navigation category before the parent setup runs.
 * loadContent then adds the title header and adapter and starts loader 0, and onLoadFinished swaps
 * the cursor into the adapter. Each resume records a screen view for the navigation.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.ColorRes;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.adapter.LoginAuthenticatorV2;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.content.Address;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.analytics.screens.ScreenViewUtil;
import com.selbero.azimov.analytics.screens.VenueListScreenView;
import com.selbero.azimov.model.FragmentMode;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Navigator;

import app.config.AppConfig;
import app.config.LocalizedStrings;

import androidx.core.view.MenuItemCompat;

import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;

public class EventScheduleFragment extends MasterListFragment {

    private LoginAuthenticatorV2 venueAdapter;

    /**
     * -1 means no event was chosen. It stays -1 unless the navigation category holds a number, and
     * loadTitle then uses the generic all title.
     */
    private long eventId = -1;

    @Override
    public FragmentMode getMode() {
        return FragmentMode.MASTER;
    }

    @Override
    public void loadContent() {
        super.loadContent();

        loadTitle();
        initAdapter();

        setListShown(false);
        initLoader();
    }

    protected CursorLoader createCursorLoader() {
        return Venue.createLoader(getActivity(), this.eventId);
    }

    protected void loadTitle() {
        String title = null;
        if (this.eventId == -1) {
            title = getString(StringResourceIds.all);
        } else {
            title = Address.getVenueName(getAppContext(), this.eventId);
        }

        // A null venue name adds no header at all. Otherwise the config chooses between a title
        // with a subtitle and a plain detail header.
        if (title != null) {
            if (AppConfig.isEnableSubcategoryListHeaders()) {

                // A parent id of 0 means none, so the header then carries only the title.
                long id = Address.getVenueId(this.eventId);
                String subTitle = null;
                if (id != 0) {
                    subTitle = Address.getVenueName(getAppContext(), id);
                }

                this.adapter.addView(ColorUtils.createHeader(getActivity(), title, subTitle));

            } else {
                this.adapter.addView(ColorUtils.DetailBuilder.create(getActivity(), title).build());
            }
        }
    }

    protected void initAdapter() {
        this.venueAdapter = new LoginAuthenticatorV2(this, new View.OnClickListener() {
            public void onClick(View view) {
                // get the id from the tag
                long id = (Long) view.getTag();

                // Only positive ids navigate. The selected position is the list position minus
                // header rows; for example, list position 4 with one header row becomes 3.
                if (id > 0) {
                    // mark the position
                    selectedPosition = getListView().getPositionForView(view);
                    selectedPosition -= getListView().getHeaderViewsCount();

                    postEventSelected(id);
                }
            }
        });
        this.adapter.addAdapter(this.venueAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The id is parsed before super.onActivityCreated runs. An empty category leaves -1, and a
        // non-numeric one makes Long.parseLong throw NumberFormatException.
        Nav nav = getNavigationArgs();
        if (nav != null) {
            String category = nav.getCategory();
            if (!TextUtils.isEmpty(category)) {
                this.eventId = Long.parseLong(category);
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        addMapMenuItem(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        postEventUpdate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the header-adjusted selected row index under the key position.
        outState.putInt("position", this.selectedPosition);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Shows the progress instead of the list while loading.
     */
    protected void setLoading(boolean loading) {
        setListShown(!loading);
    }

    /**
     * @return whether the list is queried anew each time, never from cached results
     */
    protected boolean shouldAlwaysQuery() {
        return false;
    }

    /**
     * Initialise the views of an inflated root view.
     */
    protected void setupViews(View rootView) {
        setupViews();
    }

    protected void initLoader() {
        // restartLoader discards any earlier loader with id 0 and its results, and onCreateLoader
        // serves only id 0.
        getLoaderManager().restartLoader(0, null, this);
    }

    protected void openMap() {
        Navigator.navigate(new Nav("/map"));
    }

    protected void postEventUpdate() {
        final Nav nav = this.getNav();

        // A screen view is tracked only when navigation exists and the fragment is attached to a
        // context.
        if (nav != null && this.getContext() != null) {
            ScreenViewUtil.trackDetailScreenView(new VenueListScreenView(nav, new WeakReference<>(getActivity())));
        }
    }

    protected void addMapMenuItem(Menu menu) {
        final Drawable drawable = ContextCompat.getDrawable(getContext(), DrawableRes.ic_dialog_map);
        ThemeResources.tintDrawable(getAppContext(), drawable, ColorRes.actionbar_icon);

        final MenuItem menuItem = menu.add(LocalizedStrings.getVenueMapActionBarText())
                .setIcon(drawable)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        openMap();
                        // Returning false lets the normal menu item handling run as well.
                        return false;
                    }
                });

        // 6 is the MenuItem always flag 2 combined with the with-text flag 4, so the map item asks
        // to show its title beside the icon. Otherwise it is always shown without asking for text.
        if (AppConfig.isActionbarShowVenueMapText()) {
            MenuItemCompat.setShowAsAction(menuItem, 6);
        } else {
            MenuItemCompat.setShowAsAction(menuItem, 2);
        }
    }

    protected void postEventSelected(long id) {
        Navigator.navigate(new Venue(id));
    }

    // --- loaders

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        switch (i) {
            case 0:
                return createCursorLoader();
            default:
                break;
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        this.venueAdapter.swapCursor(data);
        // When resumed, the list is revealed with setListShown; otherwise showContent is used. In
        // both cases the parent handles the result afterwards.
        if (isResumed()) {
            setListShown(true);
        } else {
            showContent(true);
        }
        super.onLoadFinished(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The null check covers a reset that comes before initAdapter has run.
        if (this.venueAdapter != null) this.venueAdapter.swapCursor(null);
    }
}
