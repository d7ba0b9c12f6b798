/*
 * Shows attendees either as a list of favourite categories or as the attendees of one category,
 * both inside the merged adapter inherited from the base list fragment. loadContent checks the
 * attendee manager's state, restores the category from the nav, builds both sub-adapters, restarts
 * one of two cursor loaders and adds an optional deep-link header. Loader 0 feeds the category
 * adapter and loader 1 the attendee adapter, and each result clears the other adapter. The
 * categoryId field is shared by the click handlers, the loaders, back navigation and saved state,
 * with -1 meaning no category. The empty-state title, subtitle, icon and action are all chosen
 * from the same manager flags, and the Otto sync and login events rerun refreshContent.
 */
package com.selbero.azimov.fragments;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.adapter.FavoriteAdapter;
import com.selbero.azimov.adapter.ListAdapter2;
import com.selbero.azimov.agenda.FavoriteChange;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.AttendeeCategory;
import com.selbero.azimov.content.data.Constants;
import com.selbero.azimov.analytics.screens.AttendeeListScreenView;
import com.selbero.azimov.analytics.screens.ScreenViewUtil;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.AttendeePermissions;
import com.selbero.azimov.services.AttendeePermissions.PermissionType;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CryptoUtils;
import com.selbero.azimov.util.Navigator;

import app.config.AppConfig;
import app.config.LocalizedStrings;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

public class AttendeeListFragment extends ListWithAdBannersFragment {

    /**
     * Count text inside the deep-link header. It is null until the header is inflated and again
     * after onDestroyView, and updateCountHeader skips its work while it is null.
     */
    private TextView countView;
    private ListAdapter2 attendeeAdapter;
    private FavoriteAdapter favoriteAdapter;
    /**
     * -1 means no category is selected. restartLoaders picks loader 0 only for -1 when categories
     * exist, and loader 1 in every other case.
     */
    private long categoryId = -1;
    /**
     * Stops addDeepLinkHeader from adding a second header to the same list. onDestroyView clears
     * it because the next view needs its own header.
     */
    private boolean headerAdded;

    /**
     * Attempt to get a saved category ID from the nav
     *
     * @return The category ID, -1 if not found
     */
    private long getSavedCategoryId() {
        Nav n = this.getNavigationArgs();
        if (null != n) {

            // If we have a saved category ID, restore it...
            Long savedCatId = CryptoUtils.parseLong(n.getCategory(), (Long) null);
            if (null != savedCatId) {
                return savedCatId;
            }
        }
        return -1;
    }

    /**
     * Setup the list for the current category
     */
    private void setupAttendeeList() {
        final ListView list = this.getListView();

        attendeeAdapter = new ListAdapter2(this.getActivity(), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rows carry their attendee id as a Long tag. Ids of zero or below do not
                // navigate.
                long id = (Long) v.getTag();
                if (id > 0) {
                    Navigator.navigate(new Attendee(id));
                }
            }
        });

        // No category? We can fast scroll indeed
        if (-1 != categoryId) {
            final AttendeeCategory category = new AttendeeCategory(categoryId);
            final String dialName = category.name();
            // Single char sub-headings? No fast scroll
            if (dialName != null && dialName.length() <= 1) {
                list.setFastScrollEnabled(false);
            } else {
                list.setFastScrollEnabled(true);
            }
        } else {
            list.setFastScrollEnabled(true);
        }
        // Set the adapter
        this.adapter.addAdapter(attendeeAdapter);
    }

    /**
     * Setup the list for favourite category headers
     */
    private void setupFavoriteList() {
        // Create the favourite adapter
        this.favoriteAdapter = new FavoriteAdapter(this.getActivity(), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final long favId = (Long) v.getTag();
                if (favId > 0) {
                    // A tapped category with a positive id becomes the current one, and
                    // loadContent then picks loader 1 for it. A category saved in the nav still
                    // takes precedence, because loadContent restores that category over this
                    // value.
                    categoryId = favId;
                    loadContent();
                }
            }
        });
        this.adapter.addAdapter(favoriteAdapter);
    }

    /**
     * Add the deep linking header
     */
    private void addDeepLinkHeader() {
        String link = AppConfig.getFavoritesAttendeesDeepLink();
        // The header is added only once per view, and only when the config supplies a deep link.
        // countView is assigned before updateCountHeader so the count is filled in straight away.
        if (!headerAdded && AppUtils.hasText(link)) {
            headerAdded = true;
            final View headerView = LayoutInflater.from(this.requireContext()).inflate(LayoutIds.header_attendee_deep_link, null);
            final TextView titleView = (TextView) headerView.findViewById(ResourceIds.txt_title);
            titleView.setText(LocalizedStrings.getAttendeeDeepLinkTitle());
            countView = (TextView) headerView.findViewById(ResourceIds.txt_count);
            updateCountHeader();
            final ListView lv = this.getListView();
            lv.addHeaderView(headerView);
            // Tapping anywhere on the header navigates to the configured deep link, parsed as a
            // Uri.
            headerView.setOnClickListener((v) -> {
                Navigator.navigate(new Nav(Uri.parse(link)));
            });
        }
    }

    /**
     * Refresh the content of the list
     */
    private void refreshContent() {
        View root = getView();
        if (root != null) {
            // setupEmptyView is rerun on the current root, if any, so the empty-state views reflect the
            // new manager state.
            setupEmptyView(root);
        }
        this.loadContent();
    }

    /**
     * Update the count header
     */
    private void updateCountHeader() {
        if (countView != null) {
            // The count is read from a new Constants instance on every call, so each
            // FavoriteChange event rereads it.
            final Constants c = new Constants();
            countView.setText(String.valueOf(c.count()));
        }
    }

    @Override
    protected void loadContent() {
        // The base load runs first. If any of the three manager checks below matches, the fragment
        // shows its empty state and returns before any adapter, loader or header is set up.
        super.loadContent();

        final AttendeeManager manager = AttendeeManager.getInstance();
        if (!manager.hasDownloaded() || !manager.canSyncAttendees() || !manager.isDbMissingOrEmpty()) {
            this.showEmptyState();
            return;
        }

        // Restore saved category
        long savedCategoryId = this.getSavedCategoryId();
        if (savedCategoryId != -1) {
            this.categoryId = savedCategoryId;
        }

        // Both adapters must exist before restartLoaders runs, because onLoadFinished writes to
        // both without null checks. The header is added last, once the list is set up.
        this.setupAttendeeList();
        this.setupFavoriteList();
        this.restartLoaders();
        this.addDeepLinkHeader();
    }

    @Override
    protected View.OnClickListener getEmptyActionListener() {
        // Checked in order: not downloaded leads to login; a required sync attaches the badge and
        // reloads; no attendee sync permission opens settings; anything else uses the base
        // listener.
        final AttendeeManager manager = AttendeeManager.getInstance();
        if (!manager.hasDownloaded()) {
            return (ev) -> {
                AttendeeManager.getInstance().loginAndAttach(getActivity(), (AttendeeManager.LoginCallback) null);
            };
        } else if (manager.requiresSync()) {
            return (ev) -> {
                AttendeeManager.getInstance().onAttach(getActivity(), loggedIn -> {
                    // loggedIn is a Boolean that may be null, and only an explicit true reloads
                    // the list.
                    if (loggedIn != null && loggedIn) {
                        loadContent();
                    }
                });
            };
        } else if (!manager.canSyncAttendees()) {
            return (ev) -> Navigator.navigate(new Nav("/settings"));
        }
        return super.getEmptyActionListener();
    }

    @Override
    protected String getEmptyActionTitle() {
        // Uses the same conditions in the same order as getEmptyActionListener, so the button text
        // matches the action it runs.
        final AttendeeManager manager = AttendeeManager.getInstance();
        if (!manager.hasDownloaded()) {
            return getString(StringResourceIds.login);
        } else if (manager.requiresSync()) {
            return getString(StringResourceIds.btn_link_badge);
        } else if (!manager.canSyncAttendees()) {
            return getString(StringResourceIds.attendee_my_profile_settings);
        }
        return super.getEmptyActionTitle();
    }

    @Override
    public Drawable getEmptyIcon() {
        final AttendeeManager manager = AttendeeManager.getInstance();
        // The login icon appears only when nothing is downloaded or attendee sync is not allowed;
        // every other state has no icon.
        if (!manager.hasDownloaded() || !manager.canSyncAttendees()) {
            return ContextCompat.getDrawable(this.requireContext(), DrawableRes.attendee_list_login);
        }
        return null;
    }

    @Override
    public String getEmptySubtitle() {
        // Checked in order: login, badge sync, list permission, sync permission, then a missing or
        // empty database. For the empty database, the message depends on whether categoryId is -1.
        final AttendeeManager manager = AttendeeManager.getInstance();
        if (!manager.hasDownloaded()) {
            return LocalizedStrings.getAttendeeLoginButtonTitle();
        } else if (manager.requiresSync()) {
            return LocalizedStrings.getAttendeeListNoBadge();
        } else if (!AttendeePermissions.getInstance().check(PermissionType.attendee_list)) {
            return LocalizedStrings.getNoPermissionAttendeeList();
        } else if (!manager.canSyncAttendees()) {
            return LocalizedStrings.getAttendeesPermissionSubtitle();
        } else if (manager.isDbMissingOrEmpty()) {
            return getString(this.categoryId == -1 ? StringResourceIds.no_attendees : StringResourceIds.no_attendees_for_category);
        }
        return null;
    }

    @Override
    public String getEmptyTitle() {
        final AttendeeManager manager = AttendeeManager.getInstance();
        // All the blocking states and an empty database share the same no-results title. Any other
        // state has no title.
        if (!manager.hasDownloaded() || manager.requiresSync() || !AttendeePermissions.getInstance().check(PermissionType.attendee_list) || !manager.canSyncAttendees()) {
            return LocalizedStrings.getEmptyViewNoResultsTitle();
        } else if (manager.isDbMissingOrEmpty()) {
            return LocalizedStrings.getEmptyViewNoResultsTitle();
        }
        return null;
    }

    @Override
    protected boolean hasEmptyAction() {
        final AttendeeManager manager = AttendeeManager.getInstance();
        // True for exactly the three states for which getEmptyActionListener returns its own
        // listener.
        return !manager.hasDownloaded() || manager.requiresSync() ||  !manager.canSyncAttendees();
    }

    /**
     * Restart all required content loaders
     */
    protected void restartLoaders() {
        // Category of -1 means all...
        // Check to see if we have any categories (favs)...
        if (categoryId == -1 && AttendeeCategory.hasCategories(this.getAppContext())) {

            // Use the first loader
            LoaderManager lm = LoaderManager.getInstance(this);

            // Use 0 for categories (faves)
            lm.restartLoader(0, null, this);

        } else {
            // Use the second loader
            LoaderManager lm = LoaderManager.getInstance(this);

            // 1 = specific category
            lm.restartLoader(1, null, this);
        }
    }

    /**
     * A finished attendee sync and a profile visibility change both rebuild the empty state and
     * reload through refreshContent.
     */
    @Subscribe
    public void onAttendeeDbReady(AttendeeManager.AttendeeSyncEvent ev) {
        this.refreshContent();
    }

    @Subscribe
    public void onAttendeeLogin(AttendeeManager.ProfileVisibleEvent ev) {
        this.refreshContent();
    }

    /**
     * Handles back navigation. Example: if category 7 was tapped in the list and the nav holds no
     * category, categoryId returns to -1, the loaders restart on the category list and true is
     * returned. Otherwise the base class decides.
     */
    @Override
    public boolean isAttached() {
        // We allow back nav, in case we have fav categories
        if (this.categoryId > -1 && this.getSavedCategoryId() == -1) {
            this.categoryId = -1;
            restartLoaders();
            return true;
        }
        return super.isAttached();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Both loaders receive the nav's top filter as a string, or null when there is no nav or
        // the filter is negative. For example, a filter of 3 becomes "3" and -1 becomes null.
        final Nav nav = this.getNavigationArgs();
        String topId = null;
        if (null != nav) {
            // Create filter params (such as tag) from the nav
            int tagId = nav.getTopFilter();
            topId = tagId > -1?Integer.toString(tagId):null;

        }

        // Id 0 loads the categories, and id 1 loads the attendees of the current categoryId. Any
        // other id gets null.
        switch (id) {
            case 0:
                // Favourite categories
                return AttendeeCategory.createLoader(this.getActivity(), topId);

            case 1:
                // Attendee list
                return Attendee.createLoader(this.getActivity(), categoryId, topId);
            default:
                break;
        }

        return null;
    }

    @Override
    public void onDestroyView() {
        // Reset before the base teardown so the next view adds its header again and count updates
        // stop writing to the old view.
        headerAdded = false;
        countView = null;
        super.onDestroyView();
    }

    @Subscribe
    public void onFavoriteChange(FavoriteChange fc) {
        this.updateCountHeader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each result fills its own adapter and clears the other, so after any load the merged
        // list holds either categories or attendees.
        final int loaderId = loader.getId();
        // Swap in the new data
        switch (loaderId) {
            case 0:
                // Favourites
                this.favoriteAdapter.setCursor(data);
                this.attendeeAdapter.setCursor(null);
                this.adapter.notifyDataSetChanged();
                break;

            case 1:
                // Attendees
                this.attendeeAdapter.setCursor(data);
                this.favoriteAdapter.setCursor(null);
                this.adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        // Show the view if not already shown
        this.setListShown(true);
        super.onLoadFinished(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        final int loaderId = loader.getId();
        // Remove any previous data
        switch (loaderId) {
            case 0:
                // The null checks cover a reset that arrives before setup has created the adapter.
                if (favoriteAdapter != null) {
                    this.favoriteAdapter.setCursor(null);
                    this.adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                if (attendeeAdapter != null) {
                    this.attendeeAdapter.setCursor(null);
                    this.adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a visible empty state is rechecked each time the screen
        // returns.
        this.trackAttendeeScreen();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the category
        outState.putLong("SAVE_CATEGORY_SERIAL", categoryId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reload the category
            categoryId = savedInstanceState.getLong("SAVE_CATEGORY_SERIAL", -1);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    protected void trackAttendeeScreen() {
        // Refresh the content if needed
        FrameLayout emptyStateView = getEmptyView();
        // A visible empty view causes the empty state to be rebuilt from the current manager flags
        // and the content reloaded.
        if (emptyStateView != null && emptyStateView.getVisibility() == View.VISIBLE) {
            refreshContent();
        }
        // Tracking needs both a nav and a context; the activity is passed in a weak reference.
        if (this.getNav() != null && this.getContext() != null) {
            ScreenViewUtil.trackDetailScreenView(new AttendeeListScreenView(this.getNav(), new WeakReference<>(getActivity())));
        }
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }
}
