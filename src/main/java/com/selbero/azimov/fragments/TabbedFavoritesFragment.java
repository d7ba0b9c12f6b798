/*
 * Hosts favourites tabs in a ViewPager with a sliding tab strip, plus a bottom bar of actions for
 * the selected tab. Tabs come from the shared TabsConfig, filtered by the nav's object types.
 * TabsPagerAdapter picks a fragment for each tab from its kind or object type and passes it the
 * tab's settings as arguments. setupPager chooses the starting tab and builds the bottom bar, and
 * the bar is rebuilt on every page change, on login and logout-flag events and after each
 * successful sync. Favourites sync runs from the sync button and also, when configured, as the
 * view is created with a downloaded profile.
 */
package com.selbero.azimov.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.DimenRes2;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.FragmentHost;
import com.selbero.azimov.content.BottomBarItem.BottomBarItemBuilder;
import com.selbero.azimov.content.ThemeResources.FloatBuilder;
import com.selbero.azimov.content.data.NotesExporter;
import com.selbero.azimov.content.tabs.TabSpec.TabInfo;
import com.selbero.azimov.content.tabs.TabsConfig;
import com.selbero.azimov.analytics.screens.ScreenViewUtil;
import com.selbero.azimov.analytics.screens.UserFavoritesScreenView;
import com.selbero.azimov.model.FragmentMode;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.AttendeeManager.ProfileVisibleEvent;
import com.selbero.azimov.services.AttendeeManager.SyncFlags;
import com.selbero.azimov.services.FavoriteSyncApi;
import com.selbero.azimov.services.FavoriteSyncApi.SyncResult;
import com.selbero.azimov.services.SyncModule;
import com.selbero.azimov.time.format.Granularity;
import com.selbero.azimov.time.format.TimeFormatterBuilder;
import com.selbero.azimov.util.BottomBars;
import com.selbero.azimov.util.ConnectionChecker;
import com.selbero.azimov.util.ViewUtils;
import com.selbero.azimov.util.MessageFactory;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.view.PagerSlidingTabStrip;

import app.config.AppConfig;
import app.core.info.export.FavoritesExporter;
import app.info.ProductBase;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TabbedFavoritesFragment extends BaseFragment2 {

    /**
     * Fetched once in the constructor. onViewCreated sets up the pager only when it is non-null.
     */
    private final TabsConfig tabsConfig;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    public TabbedFavoritesFragment() {
        this.tabsConfig = TabsConfig.getInstance();
    }

    /**
     * Create an event fragment for favourites tabs
     *
     * @return The event fragment
     */
    public static Fragment createEventFragment() {
        return ProductBase.getInstance().createHomeFragment();
    }

    /**
     * Add the logout button
     *
     * @param view The view to add to
     */
    private void addLogoutButton(BottomBarView view) {
        // Logout appears only with a downloaded profile, the bottom-bar logout flag and sync
        // enabled. Tapping it while favourite sync is enabled shows a message instead of
        // resetting.
        if (AttendeeManager.getInstance().hasDownloaded() && AppConfig.isSyncShowLogoutInBottombar() && this.canSync()) {
            view.removeItems("BtnLogout");
            view.setVisibility(View.VISIBLE);
            final String logoutTitle = this.getString(StringResourceIds.logout);
            final BottomBarItemBuilder builder = new BottomBarItemBuilder(logoutTitle, null);
            builder.onClick(new Runnable() {

                @Override
                public void run() {
                    if (FavoriteSyncApi.getInstance().enabled) {
                        MessageFactory.create().setMessage(StringResourceIds.logout_while_sync).show();
                    } else {
                        AttendeeManager.getInstance().resetAndReload();
                    }
                }
            });
            builder.tag("BtnLogout");
            builder.addTo(view);
            builder.build();
        }
    }

    /**
     * Add the button to export faves
     *
     * @param view The view to add to
     */
    private void addExportFavesButton(BottomBarView view) {
        if (!AppConfig.isEnableFavoritesNavbarExportAll()) {
            return;
        }
        // Any earlier export item with this tag is removed before the new one is added.
        view.removeItems("BtnExportFaves");
        view.setVisibility(View.VISIBLE);
        final String logoutTitle = this.getString(StringResourceIds.export_all_favorites);
        final BottomBarItemBuilder builder = new BottomBarItemBuilder(logoutTitle, null);
        builder.onClick(new Runnable() {

            @Override
            public void run() {
                final ArrayList<TabInfo> tabsSubset = new ArrayList<TabInfo>();
                final ArrayList<CharSequence> titles = new ArrayList<CharSequence>();
                final TabsPagerAdapter adapter = (TabsPagerAdapter) viewPager.getAdapter();
                final int count = adapter.getCount();
                for (int i = 0; i < count; i++) {
                    final TabInfo ti = adapter.getTabInfo(i);
                    final String type = ti.getKind();
                    // We skip friends and notes
                    if (!type.equals("friend") && !type.equals("note")) {
                        tabsSubset.add(ti);
                        titles.add(ti.getTitle());
                    }
                }

                // With two or more exportable tabs the user picks which to export, and every box
                // starts unchecked. For example, fav, note and meeting tabs leave fav and meeting,
                // so the dialog is shown. With one tab or none, that subset is exported directly.
                final int tabsCount = titles.size();
                if (tabsCount > 1) {

                    final boolean[] checked = new boolean[tabsCount];
                    for (int i = 0; i < tabsCount; i++) {
                        checked[i] = false;
                    }

                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle(StringResourceIds.export_favorites_choose_title)
                            .setMultiChoiceItems(titles.toArray(new CharSequence[tabsCount]), checked, new DialogInterface.OnMultiChoiceClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                    // Each toggle is written into checked. The OK handler maps
                                    // those indexes back to tabsSubset, which was built in the
                                    // same order as titles.
                                    checked[which] = isChecked;
                                }
                            }).setPositiveButton(StringResourceIds.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final ArrayList<TabInfo> toSave = new ArrayList<TabInfo>();
                            for (int i = 0; i < checked.length; i++) {
                                if (checked[i]) {
                                    toSave.add(tabsSubset.get(i));
                                }
                            }
                            // Only the checked tabs are exported, so confirming with nothing
                            // checked passes an empty list.
                            FavoritesExporter.export(getContext(), toSave);
                        }
                    }).setNegativeButton(StringResourceIds.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alert = dialog.create();
                    alert.show();
                } else {
                    FavoritesExporter.export(getContext(), tabsSubset);
                }
            }
        });
        builder.tag("BtnExportFaves");
        builder.addTo(view);
        builder.build();
    }

    /**
     * Add the export notes button
     *
     * @param view The view to add to
     */
    private void addExportNotesButton(BottomBarView view) {
        // Export notes
        if (AppConfig.isEnableExportNoteGlobal()) {
            view.removeItems("BtnExportNotes");
            view.setVisibility(View.VISIBLE);
            final String logoutTitle = this.getString(StringResourceIds.export_all_notes);
            final BottomBarItemBuilder builder = new BottomBarItemBuilder(logoutTitle, null);
            builder.onClick(new Runnable() {

                @Override
                public void run() {
                    NotesExporter.export(getActivity());
                }
            });
            builder.tag("BtnExportNotes");
            builder.addTo(view);
            builder.build();
        }
    }

    /**
     * Add the sync button
     *
     * @param view The view to add to
     */
    private void addSyncButton(BottomBarView view, final TabInfo info) {
        // The bar is made visible and the old sync item removed before any check, so a tab that
        // fails the checks shows the bar without a sync item.
        view.removeItems("BtnSync");
        view.setVisibility(View.VISIBLE);
        // Shown only when sync is enabled and the button is on, and either the
        // hide-when-logged-out flag is off or a profile is downloaded.
        if (this.canSync() && AppConfig.isSyncButtonEnabled() && (!AppConfig.isSyncToWebButtonItemHideLoggedOut() || AttendeeManager.getInstance().hasDownloaded())) {
            // Check for friends
            if (TextUtils.equals(info.getKind(), "friend")) {
                return;
            }
            if (!FavoriteSyncApi.getInstance().allowsOfflineSync()) {
                return;
            }

            final String logoutTitle = this.getString(StringResourceIds.sync);
            final SpannableStringBuilder sb = new SpannableStringBuilder(logoutTitle);

            // Can we get a last sync time?
            final Date lastSync = FavoriteSyncApi.getInstance().getLastSyncTime(info.getObjectType());
            if (lastSync != null) {

                // Get a formatter
                final TimeFormatterBuilder formatter = new TimeFormatterBuilder();
                formatter.dateFormat(new SimpleDateFormat("MMMM dd 'at' h:mm a", Locale.getDefault()));
                formatter.granularity(Granularity.DAYS);
                formatter.time(lastSync.getTime());
                final String lastSyncStr = formatter.build().format(System.currentTimeMillis());

                // Add the text
                sb.append("\n");
                // The span that follows starts one character past the title, after the newline, so
                // only the last-synced line shrinks to 75%. For example, the title "Sync" (4
                // characters) gives a span from 5 to the end.
                sb.append(this.getString(StringResourceIds.favorites_last_synced, lastSyncStr));

                // Make it smaller
                sb.setSpan(new RelativeSizeSpan(0.75f), logoutTitle.length() + 1, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            final BottomBarItemBuilder builder = new BottomBarItemBuilder(sb, null);
            builder.onClick(new Runnable() {

                @Override
                public void run() {
                    // An offline tap does nothing. A logged-out tap starts login instead of
                    // syncing.
                    if (!ConnectionChecker.isConnected()) {
                        return;
                    }
                    final AttendeeManager manager = AttendeeManager.getInstance();
                    final boolean isLoggedIn = manager.hasDownloaded();
                    if (isLoggedIn) {
                        syncFavorites();
                    } else {
                        manager.loginAndAttach(getActivity(), (AttendeeManager.LoginCallback) null);
                    }
                }
            });
            builder.tag("BtnSync");
            builder.addTo(view);
            builder.build();
        }
    }

    @Override
    public FragmentMode getMode() {
        return FragmentMode.MASTER;
    }

    /**
     * Update the bottom bar
     */
    protected void updateBottomBar() {
        // The view may be null here, in which case there is no bottom bar to update.
        final BottomBarView view = BottomBars.find(this.getView(), ResourceIds.bbv_bottom_bar);
        if (view == null) {
            return;
        }
        // Clears every item, then adds only what the current tab kind allows. fav, meeting and
        // friend get sync, logout and export; note gets note export; any other kind gets nothing.
        view.clearItems();
        final int pos = viewPager.getCurrentItem();
        // The tab is looked up by pager position in the adapter, which uses the list filtered by
        // the nav's object types.
        final TabInfo info = ((TabsPagerAdapter) viewPager.getAdapter()).getTabInfo(pos);
        // The pager position indexes the filtered tab list, the same list the adapter builds its
        // pages from.
        if (TextUtils.equals(info.getKind(), "fav") || TextUtils.equals(info.getKind(), "meeting") || TextUtils.equals(info.getKind(), "friend")) {
            this.addSyncButton(view, info);
            this.addLogoutButton(view);
            this.addExportFavesButton(view);

        } else if (TextUtils.equals(info.getKind(), "note")) {
            this.addExportNotesButton(view);
        }
    }

    protected void setupPager() {
        final Nav settings = this.getNav();
        // Child fragments use the child fragment manager, so they belong to this fragment rather
        // than to the activity.
        viewPager.setAdapter(new TabsPagerAdapter(getChildFragmentManager(), tabsConfig, settings));
        this.tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Update the bottom bar
                updateBottomBar();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        final FloatBuilder allCaps = FloatBuilder.of(getAppContext());
        allCaps.withResource(DimenRes2.sliding_tab_favs_textUppercase);
        // The theme dimension is read as an int, and only 1 turns all-caps on.
        this.tabStrip.setAllCaps(allCaps.getInt() == 1);
        this.tabStrip.setViewPager(viewPager);
        ViewUtils.styleTabStrip(this.tabStrip);
        this.tabStrip.setShouldExpand(true);
        // The start tab is the nav's selected tab, replaced by the tab the nav names when that tab
        // maps to a filtered position above 0, and clamped to 0 when negative. For example, a
        // named tab at filtered position 2 starts on tab 2.
        int tabIndex = settings.getSelectedTab();
        final String tabId = settings.getTab();
        int requestedTabIndex = tabsConfig.indexOf(tabId);
        // The pager shows the tabs filtered by the nav's object types, so the position is taken there.
        if (requestedTabIndex >= 0) requestedTabIndex = tabsConfig.getFiltered(settings.getObjTypes()).indexOf(tabsConfig.getTab(requestedTabIndex));

        // We have a tab ID? We need to clear the nav...
        if (requestedTabIndex > 0) {
            tabIndex = requestedTabIndex;
            // Clearing the nav's tab id means the named tab is applied only once.
            settings.setTab("");
        }

        // Just in case...
        if (tabIndex < 0) {
            tabIndex = 0;
        }

        viewPager.setCurrentItem(tabIndex);
        // Called directly so the bar matches the starting tab even if no page-selected callback
        // fires.
        this.updateBottomBar();
    }

    /**
     * Can we sync favourites?
     *
     * @return True if so
     */
    protected boolean canSync() {
        return FavoriteSyncApi.getInstance().isSyncEnabled();
    }

    /**
     * Sync the favourites
     */
    private void syncFavorites() {
        // Runs three syncs in sequence: favourites with a null argument, then sessions, then the
        // sync module.
        FavoriteSyncApi.getInstance().sync(null);
        // Sync sessions
        ProductBase.getInstance().getSessionService().sync();
        // Sync the sync module
        ProductBase.getInstance().getModule(SyncModule.class).sync();
    }

    /**
     * Track the favourites screen view
     */
    protected void bindFavoritesState() {
        // Screen tracking needs both a nav and a context; the activity is passed in a weak
        // reference.
        if (getNav() != null && getContext() != null) {
            ScreenViewUtil.trackDetailScreenView(new UserFavoritesScreenView(this.getNav(), new WeakReference<>(getActivity())));
        }
    }

    @Subscribe
    public void onAttendeeLogin(ProfileVisibleEvent ev) {
        this.updateBottomBar();
    }

    @Subscribe
    public void onAttendeeLogout(SyncFlags ev) {
        this.updateBottomBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.enableEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_tabstrip_pager, container, false);
    }

    @Subscribe
    public void onFavoriteSyncFinished(SyncResult ev) {
        // Only a successful sync rebuilds the bar, which also refreshes the sync button's
        // last-synced line.
        if (ev.isSuccess()) {
            this.updateBottomBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bindFavoritesState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(ResourceIds.view_pager);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(ResourceIds.tabs);
        if (null != tabsConfig) {
            this.setupPager();
            // The sync on load runs only when a profile is downloaded and the config enables it.
            if (AttendeeManager.getInstance().hasDownloaded() && AppConfig.isFavoriteViewSyncOnload()) {
                this.syncFavorites();
            }
        }
    }

    @Override
    public void setMode(FragmentMode mode) {
        super.setMode(mode);
        // The new mode is pushed to each child fragment that implements FragmentHost.
        final List<Fragment> fragments = this.getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (final Fragment f : fragments) {
                if (f instanceof FragmentHost) {
                    ((FragmentHost) f).setMode(mode);
                }
            }
        }
    }

    /**
     * Turns the tabs, filtered by the nav's object types, into pager pages. getTabInfo returns the
     * same filtered tab for a position that getItem builds its page from.
     */
    public static class TabsPagerAdapter extends FragmentPagerAdapter {

        String[] tabKeys;
        Nav settings;
        private TabsConfig config;

        public TabsPagerAdapter(FragmentManager fm, final TabsConfig config, final Nav nav) {
            super(fm);
            this.config = config;
            // The nav's object types act as the filter keys for every count, title and tab lookup.
            this.tabKeys = nav.getObjTypes();
            this.settings = nav;
        }

        @Override
        public int getCount() {
            return this.config.getFilteredCount(tabKeys);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.config.getFilteredTitle(position, tabKeys);
        }

        @Override
        public Fragment getItem(int position) {
            final TabInfo tab = this.config.getFilteredTab(position, tabKeys);
            Fragment answer;
            String type = tab.getObjectType();
            final List<String> filters = Arrays.asList(tab.getFilters());
            // The tab kind is checked first: meeting or an "m" filter, then friend, then note.
            // Only after that does the object type choose the fragment, and both event and any
            // unknown type get the home fragment.
            if (tab.getKind().equals("meeting") || filters.contains("m")) {
                answer = new AgendaFragment();
            } else if (tab.getKind().equals("friend")) {
                answer = new FriendsFragment();
            } else if (tab.getKind().equals("note")) {
                answer = new CursorListFragment();
            } else if (type.equalsIgnoreCase("event")) {
                answer = createEventFragment();
            } else if (type.equalsIgnoreCase("venue")) {
                answer = new StatusListFragment();
            } else if (type.equalsIgnoreCase("event_type")) {
                answer = new DegreeListFragment();
            } else if (type.equalsIgnoreCase("attendee")) {
                answer = new AttendeeListFragment();
            } else {
                answer = createEventFragment();
            }
            // Every tab fragment gets the same argument keys: filters, maximum degree,
            // force-login, the nav as an Android Uri and the empty-view texts.
            final Bundle args = new Bundle();
            String[] subTypes = tab.getFilters();
            int maxDeg = tab.getMaxDegree();
            boolean forceLogin = tab.isForceLogin();
            String emptyTitle = tab.getEmptyTitle();
            String emptyText = tab.getEmptySubtitle();
            args.putStringArray("type", subTypes);
            args.putInt("max_degree", maxDeg);
            args.putBoolean("force_login", forceLogin);
            args.putParcelable("navigation", this.settings.toAndroidUri());
            args.putString("empty_view_title", emptyTitle);
            args.putString("empty_view_subtitle", emptyText);
            answer.setArguments(args);
            return answer;
        }

        public TabInfo getTabInfo(int pos) {
            return this.config.getFilteredTab(pos, this.tabKeys);
        }

    }
}
