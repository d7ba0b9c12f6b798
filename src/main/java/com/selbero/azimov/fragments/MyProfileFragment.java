/*
 * Shows the attendee's profile screen: a grid of tiles, a bottom bar with an optional logout
 * button, and an optional settings menu item. onViewCreated builds the grid and finds the bottom
 * bar. onActivityCreated and onStart cache the login state in loggedIn and call refreshHeader,
 * which rebuilds the bar and may start the one-time login popup. Attendee, badge and message
 * events arrive through the event bus enabled in onCreate; they either reload the tile list from
 * the player factory or only redraw it. The login popup's callback refreshes both the header and
 * the tiles on every outcome.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.MenuRes;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.adapter.TileGridAdapter;
import com.selbero.azimov.ads.DialogFactory;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.ItemViewHost;
import com.selbero.azimov.content.BottomBarItem;
import com.selbero.azimov.content.Prefs;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.decoration.GridSpacingDecoration;
import com.selbero.azimov.events.BadgeUpdateEvent;
import com.selbero.azimov.analytics.screens.ScreenViewUtil;
import com.selbero.azimov.analytics.screens.UserProfileScreenView;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.CalendarSyncService;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.BottomBars;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.view.BottomBarView;

import app.config.AppConfig;
import app.info.ProductBase;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Fragment that displays the profile information for the event app
 * <p>
 *
 */
public class MyProfileFragment extends BaseFragment2 {


    /** Bottom Bar */
    private BottomBarView bottomBar;

    /** Tiles */
    private RecyclerView tilesLayout;

    /** Tiles */
    private TileGridAdapter tilesAdapter;

    /** Login state flags */
    private boolean loginPopupPending = false;
    /**
     * Cached result of hasDownloaded(); onStart compares it with the current state so the header
     * is rebuilt only when the state has changed.
     */
    private boolean loggedIn = false;

    /**
     * Sets up the bottom bar and shows the login popup when needed
     * <p>
     */
    private void refreshHeader() {

        // The bar is cleared first so that repeated calls do not add a second logout item.
        if (this.bottomBar != null) {
            this.bottomBar.clearItems();
        }

        // setup bottom bar
        if (AttendeeManager.getInstance().hasDownloaded()) {
            final boolean isShowLogout = AppConfig.isShowMyProfileLogoutButton();
            if (isShowLogout) {
                final String logout = getString(StringResourceIds.logout);
                new BottomBarItem.Builder(logout, null)
                        .setOnClick(() -> DialogFactory.showLogout(false))
                        .setBottomBar(this.bottomBar)
                        .build();
            }

            if (this.bottomBar != null) {
                this.bottomBar.setVisibility(View.VISIBLE);
            }
        }

        // check if the login popup should be shown
        final Prefs settings = Prefs.getInstance();
        // All three must hold: not logged in, the popup flag never stored, and a popup pending.
        // The flag is stored before the popup is shown, so the popup appears at most once even if
        // login fails.
        if (!loggedIn && !settings.getBoolean("PREF_LOGIN_POPUP_SHOWED", false) && loginPopupPending) {
            // mark
            settings.putBoolean("PREF_LOGIN_POPUP_SHOWED", true);
            // login
            showLoginPopup();
        }
    }

    /**
     * Reloads the current tile configuration for the view
     * <p>
     */
    private void reloadTiles() {
        // Posting to the grid runs the load on the UI thread after pending view work; tilesLayout
        // and tilesAdapter must already be set by onViewCreated.
        tilesLayout.post(() -> {
           final List<ItemViewHost> hosts = ProductBase.getInstance().createPlayerFactory().loadTiles();
           this.tilesAdapter.setItems(hosts);
        });
    }

    /**
     * Shows the login popup
     * <p>
     */
    private void showLoginPopup() {
        // Every callback outcome refreshes both the header and the tiles, so the screen shows the
        // new login state however login ends.
        AttendeeManager.getInstance().loginAndAttach(getActivity(), new AttendeeManager.LoginCallback() {
            private void refreshAll() {
                refreshHeader();
                reloadTiles();
            }

            @Override
            public void onLoginComplete(boolean success) {
                if (AttendeeManager.getInstance().hasDownloaded()) {
                    refreshHeader();
                    reloadTiles();
                } else {
                    refreshAll();
                }

            }

            @Override
            public void onLoginFailed() {
                refreshAll();
            }

            @Override
            public void onLoggedOut() {
                refreshAll();
            }
        });
    }

    /**
     * Refreshes the tile adapter
     * <p>
     */
    private void refreshTilesAdapter() {
        // Redraws the existing tiles, such as after a badge update, without reloading the tile
        // list; does nothing before onViewCreated.
        if (this.tilesAdapter != null) {
            this.tilesAdapter.notifyDataSetChanged();
        }
    }

    protected void registerPresence() {
        // Tracks the screen only while a nav and a context are present; the activity is held
        // through a weak reference so that the screen view does not keep it reachable.
        if (getNav() != null && getContext() != null) {
            ScreenViewUtil.trackDetailScreenView(new UserProfileScreenView(getNav(), new WeakReference<>(getActivity())));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Caches the login state before refreshHeader reads it for the popup check.
        this.loggedIn = AttendeeManager.getInstance().hasDownloaded();
        refreshHeader();
    }

    /**
     * Called when an attendee badge was activated
     *
     * @param event the event
     */
    @Subscribe
    public void onAttendeeBadgeActivated(final AttendeeManager.ProfileChangedEvent event) {
        reloadTiles();
    }

    @Subscribe
    public void onAttendeeLogin(final AttendeeManager.ProfileVisibleEvent event) {
        this.loggedIn = AttendeeManager.getInstance().hasDownloaded();
        refreshHeader();
        reloadTiles();
    }

    @Subscribe
    public void onAttendeeLogout(final AttendeeManager.SyncFlags event) {
        // Clearing the pending flag stops refreshHeader from opening the login popup after a
        // logout.
        this.loginPopupPending = false;
        this.loggedIn = AttendeeManager.getInstance().hasDownloaded();
        refreshHeader();
        reloadTiles();
    }

    @Subscribe
    public void onAttendeeProfileUpdated(final AttendeeManager.DbChangedEvent event) {
        refreshHeader();
        reloadTiles();
    }

    @Subscribe
    public void onBadgeUpdate(final BadgeUpdateEvent event) {
        refreshTilesAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Required for the @Subscribe handlers in this class to receive events.
        enableEventBus();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes any items already in the menu before this fragment's menu is
        // inflated.
        menu.clear();
        inflater.inflate(MenuRes.menu_my_profile, menu);

        if (!AppConfig.isMyProfileShowSettingsInTopBar()) {
            menu.removeItem(ResourceIds.menu_item_settings);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.myprofile, container, false);
    }

    @Subscribe
    public void onNewDirectMessageReceived(final CalendarSyncService.DirectMessageEvent event) {
        // Only unread messages trigger a redraw of the tiles.
        if (event.unread) {
            refreshTilesAdapter();
        }
    }

    /**
     * Handle on complete load of user database
     *
     * @param event the event
     */
    @Subscribe
    public void onOnAttendeeDbReady(final AttendeeManager.AttendeeSyncEvent event) {
        reloadTiles();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (ResourceIds.menu_item_settings == itemId) {
            Navigator.navigate(Nav.forPath("/settings"));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerPresence();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Login is rechecked on each start because it may have changed while the fragment was
        // stopped; the tiles are reloaded either way.
        final boolean isLoggedIn = AttendeeManager.getInstance().hasDownloaded();
        if (isLoggedIn != this.loggedIn) {
            this.loggedIn = isLoggedIn;
            refreshHeader();
        }

        reloadTiles();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bottom bar
        this.bottomBar = BottomBars.find(view, ResourceIds.bbv_bottom_bar);
        // The bottom bar is optional in the layout; when present it is reset and emptied until
        // refreshHeader adds items.
        if (this.bottomBar != null) {
            this.bottomBar.reset();
            this.bottomBar.clearItems();
        }

        // Theme integers with defaults of 2 columns and a spacing of 4, the spacing being
        // converted through AppUtils.dipToPx. The same column count drives the adapter, the layout
        // manager and the spacing decoration so that they agree.
        final int numTileColumns = ThemeResources.getIntegerOrDefault("my_profile_tile_column_span", 2);
        final int px = ThemeResources.getIntegerOrDefault("my_profile_tile_padding", 4);

        // create the adapter
        this.tilesAdapter = new TileGridAdapter(getActivity(), numTileColumns);

        // layout manager
        final GridLayoutManager layoutManager = new GridLayoutManager(Controller.getAppContext(), numTileColumns);
        // The adapter's span lookup lets a tile take more than one column in the grid.
        layoutManager.setSpanSizeLookup(this.tilesAdapter.getSpanLookup());

        // setup
        this.tilesLayout = view.findViewById(ResourceIds.tiles_layout);
        this.tilesLayout.setLayoutManager(layoutManager);
        this.tilesLayout.addItemDecoration(new GridSpacingDecoration(numTileColumns, AppUtils.dipToPx(px), true));
        this.tilesLayout.setAdapter(this.tilesAdapter);
    }
}
