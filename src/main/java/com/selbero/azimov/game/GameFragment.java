/*
 * Hosts the main game screen: a pager of game tabs taken from Analytics, a header child fragment,
 * code entry through either a floating menu or a bottom-bar item, and links to rules and the
 * leaderboard. onViewCreated loads the tabs before calling the base onViewCreated, builds the add
 * buttons and bottom bar, and registers on the event bus, which onDestroyView undoes. Attendee
 * change and login events run refresh, which reloads the tabs and rebuilds the pager, buttons and
 * bottom bar. GameTabsEvent only swaps the adapter's tabs. Codes buffered in preferences by the
 * scanner are submitted on resume.
 */
package com.selbero.azimov.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.squareup.otto.Subscribe;
import com.selbero.azimov.ColorRes;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.content.BottomBarItem;
import com.selbero.azimov.content.Prefs;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.fragments.SettingsFragment;
import com.selbero.azimov.fragments.TabPagerFragment;
import com.selbero.azimov.permission.PermissionHelper2;
import com.selbero.azimov.permission.RationaleSnackbar;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.AttendeePermissions;
import com.selbero.azimov.services.SyncPrefs;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.BottomBars;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.util.MessageFactory;
import com.selbero.azimov.view.BottomBarView;

import app.config.AppConfig;
import app.config.LocalizedStrings;
import app.core.beacon.BeaconModule;
import com.selbero.azimov.util.Logger;
import app.info.ProductBase;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;

public class GameFragment extends TabPagerFragment {
    /**
     * createPagerAdapter reads this list, so it is assigned before super.onViewCreated and before
     * setupPager.
     */
    private ArrayList<GameTab> gameTabs;
    private GameTabsPagerAdapter gameTabsAdapter;
    private GameCodeDialog scanner;
    private PermissionHelper2 cameraPermission = new PermissionHelper2("android.permission.CAMERA");

    public GameFragment() {
        this.scanner = new GameCodeDialog();
    }

    /**
     * Colors the menu's main button by writing the menu class's private mAddButtonColorNormal and
     * mAddButtonColorPressed fields through reflection. A null color leaves its field untouched;
     * any reflection failure is logged and the menu keeps its own color.
     */
    private void applyMenuColors(FloatingActionsMenu menu) {
        // hook colors into the menu's private fields
        ThemeResources.ColorBuilder bgColorNormal = ThemeResources.ColorBuilder.of(getActivity());
        bgColorNormal.withResource(ColorRes.game_add_menu_bgColor);
        Integer colorNormal = bgColorNormal.getColor();
        if (colorNormal != null) {
            try {
                Field f = menu.getClass().getDeclaredField("mAddButtonColorNormal");
                f.setAccessible(true);
                f.setInt(menu, colorNormal);
            } catch (Exception e) {
                Logger.logError(this, Logger.getCallerName(), e);
            }
        }


        ThemeResources.ColorBuilder bgColorPressed = ThemeResources.ColorBuilder.of(getActivity());
        bgColorPressed.withResource(ColorRes.game_add_menu_bgColor_pressed);
        Integer pressed = bgColorPressed.getColor();
        if (pressed != null) {
            try {
                Field f = menu.getClass().getDeclaredField("mAddButtonColorPressed");
                f.setAccessible(true);
                f.setInt(menu, pressed);
            } catch (Exception e) {
                Logger.logError(this, Logger.getCallerName(), e);
            }
        }
    }

    /**
     * Applies the same normal and pressed colors through the public FloatingActionButton setters;
     * views of any other type, and null, are left unchanged.
     */
    private void applyFabColors(View btn) {
        if (btn instanceof FloatingActionButton) {
            FloatingActionButton b = (FloatingActionButton) btn;
            ThemeResources.ColorBuilder bgColorNormal = ThemeResources.ColorBuilder.of(getActivity());
            bgColorNormal.withResource(ColorRes.game_add_menu_bgColor);
            Integer colorNormal = bgColorNormal.getColor();
            if (colorNormal != null) {
                b.setColorNormal(colorNormal);
            }

            ThemeResources.ColorBuilder bgColorPressed = ThemeResources.ColorBuilder.of(getActivity());
            bgColorPressed.withResource(ColorRes.game_add_menu_bgColor_pressed);
            Integer pressed = bgColorPressed.getColor();
            if (pressed != null) {
                b.setColorPressed(pressed);
            }
        }
    }

    /**
     * The leaderboard must be enabled, and also either forced on by config or allowed by the
     * attendee_list permission.
     */
    private boolean canShowAttendeeList() {
        return AppConfig.isActionsEnableLeaderboard() && (AppConfig.isActionsForceLeaderboardEnabled()
                || AttendeePermissions.getInstance().check(AttendeePermissions.PermissionType.attendee_list));
    }

    /**
     * The game counts as active once AttendeeManager reports a completed download; until then the
     * floating menu and the bottom bar stay hidden.
     */
    private boolean isGameActive() {
        return AttendeeManager.getInstance().hasDownloaded();
    }


    private void setupAddButtons(View view) {
        // The floating menu and the bottom-bar code-entry item require opposite values of the
        // bottom-bar placement setting, so at most one of them is shown.
        boolean show = AppConfig.isActionsShowScanButtonOnMain() && !AppConfig.isActionsShowScanButtonInBottomBar() && isGameActive();
        final FloatingActionsMenu menu = view.findViewById(ResourceIds.game_add_menu_btn);
        menu.setVisibility(show
                ? View.VISIBLE
                : View.GONE);
        applyMenuColors(menu);
        final View btn = menu.findViewById(ResourceIds.fab_expand_menu_button);
        applyFabColors(btn);

        // With exactly one input method, the main button acts on it directly: manual opens the
        // edit box, scan opens the scanner, and any other value shows the no-input-methods
        // message. A null array, an empty one, or several methods take the else branch, where the
        // menu expands into separate scan and manual buttons.
        JSONArray actionTypes = AppConfig.getGameCodeInputMethods();
        if (actionTypes != null && actionTypes.length() == 1) {
            String actionType = actionTypes.optString(0);
            if ("manual".equals(actionType)) {
                btn.setOnClickListener(v -> {
                    scanner.showCodeEditBox(getContext());
                });
            } else if ("scan".equals(actionType)) {
                btn.setOnClickListener(v -> {
                    scanner.showCodeScanner();
                });
            } else {
                btn.setOnClickListener(v -> {
                    MessageFactory.create().setMessage(StringResourceIds.game_no_input_methods).show();
                });
            }
        } else {
            final View scanBtn = view.findViewById(ResourceIds.game_add_scan_btn);
            applyFabColors(scanBtn);
            // Each sub-button collapses the menu before opening its input, so the menu does not
            // stay expanded.
            scanBtn.setOnClickListener(v -> {
                menu.collapse();
                scanner.showCodeScanner();
            });

            final FloatingActionButton manualBtn = view.findViewById(ResourceIds.game_add_manual_btn);
            applyFabColors(manualBtn);
            manualBtn.setOnClickListener(v -> {
                menu.collapse();
                scanner.showCodeEditBox(getContext());
            });
        }
    }

    /**
     * After a reset the bar is hidden while the game is inactive; otherwise rules, code-entry and
     * leaderboard items are added in that order, each gated by its settings.
     */
    private void setupBottomBar(@NonNull View view) {
        BottomBarView bottomBar = BottomBars.find(view, ResourceIds.bbv_bottom_bar);
        if (bottomBar == null) {
            return;
        }
        bottomBar.reset();

        if (!isGameActive()) {
            bottomBar.setVisibility(View.GONE);
            return;
        }

        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.clearItems();

        if (AppConfig.isActionsEnableRules()) {
            new BottomBarItem.BottomBarItemBuilder(getString(StringResourceIds.game_rules), null)
                    .setOnClickListener(v -> Navigator.navigate(new Nav("/game_rules"))).setBottomBar(bottomBar).add();
        }

        if (AppConfig.isActionsShowScanButtonInBottomBar() && AppConfig.isActionsShowScanButtonOnMain()) {
            new BottomBarItem.BottomBarItemBuilder(getString(StringResourceIds.game_enter_button_title), requireContext().getDrawable(DrawableRes.game_add_button))
                    .setOnClickListener(v -> {
                        scanner.showCodeChoiceDialog(requireContext(), cameraPermission, this);
                    }).setHighlighted().setBottomBar(bottomBar).add();
        }

        if (canShowAttendeeList()) {
            new BottomBarItem.BottomBarItemBuilder(getString(StringResourceIds.game_leaderboard), null)
                    .setOnClickListener(v -> {
                        // Unless the leaderboard is forced on, a user whose attendee data cannot
                        // be synced is asked to opt in instead of being taken to the leaderboard.
                        if (!AppConfig.isActionsForceLeaderboardEnabled() && !AttendeeManager.getInstance().canSyncAttendees()) {
                            showLoginDialog();
                        } else {
                            Navigator.navigate(new Nav("/leaderboard"));
                        }

                    }).setBottomBar(bottomBar).add();
        }
    }

    @Subscribe
    public void onAttendeeProfileUpdated(@NonNull AttendeeManager.DbChangedEvent event) {
        refresh();
    }

    @Subscribe
    public void onAttendeeLogin(@NonNull AttendeeManager.ProfileVisibleEvent event) {
        refresh();
    }

    /**
     * Rebuilds the tabs, pager, add buttons and bottom bar from current state; events that arrive
     * when the fragment has no view are ignored.
     */
    private void refresh() {
        View view = getView();
        if (view == null) {
            return;
        }

        gameTabs = Analytics.getInstance().getTabs();
        setupPager(view);
        setupAddButtons(view);
        setupBottomBar(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_game, container, false);
    }

    @Override
    public void onDestroyView() {
        EventBus.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // camera permission request
        if (requestCode == 8) {
            // On grant the scanner opens; on denial only the denied message is shown.
            if (cameraPermission.allGranted(grantResults)) {
                scanner.showCodeScanner();
            } else {
                cameraPermission.showDeniedMessage(getActivity());
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // A non-empty buffered code is submitted through a fresh GameCodeHelper, then the key is
        // removed so a later resume does not submit it again.
        final String code = Prefs.getInstance().getString("pref_scanner_code", "");
        if (AppUtils.isNotEmpty(code)) {
            new GameCodeHelper().addCode(code);
        }
        // reset the buffer
        Prefs.getInstance().remove("pref_scanner_code");
    }

    /**
     * Shows the leaderboard rationale. The answer stores the inverse as the attendee-list opt-out
     * and toggles attendee opt-in, and the leaderboard opens only if syncing is possible
     * afterwards, so a decline leaves the user on this screen.
     */
    private void showLoginDialog() {
        new RationaleSnackbar().showRationale(LocalizedStrings.getLeaderboardRationale(), this, (result) -> {
            SyncPrefs.setAttendeeListOptOut(!result);

            SettingsFragment.toggleAttendeeOptIn(result, () -> {
                if (AttendeeManager.getInstance().canSyncAttendees()) {
                    Navigator.navigate(new Nav("/leaderboard"));
                }
            });

        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Tabs are loaded first so createPagerAdapter does not get a null list if the base class
        // builds the pager during its onViewCreated.
        gameTabs = Analytics.getInstance().getTabs();
        super.onViewCreated(view, savedInstanceState);

        GameHeaderFragment header = new GameHeaderFragment();
        FragmentTransaction tx = getChildFragmentManager().beginTransaction();
        tx.replace(ResourceIds.game_header, header);
        tx.commit();

        setupAddButtons(view);

        setupBottomBar(view);

        // ENABLE_BLUETOOTH is tracked only for an active game whose beacon module settings are
        // enabled.
        if (isGameActive()) {
            if (ProductBase.getInstance().getModule(BeaconModule.class).getSettings().isEnabled()) {
                Analytics.getInstance().track(AnalyticsEvent.ENABLE_BLUETOOTH);
            }
        }

        //register bus
        EventBus.register(this);
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        gameTabsAdapter = new GameTabsPagerAdapter(getChildFragmentManager(), gameTabs);
        return gameTabsAdapter;
    }

    /**
     * Swaps the adapter's tabs without rebuilding the pager; the tab strip shows only for two or
     * more tabs, so a single tab appears without a strip.
     */
    @Subscribe
    public void onGameTabsUpdated(GameTabsEvent event) {
        final ArrayList<GameTab> tabs = event.getTabs();
        gameTabsAdapter.setTabs(tabs);
        tabStrip.setVisibility(tabs.size() > 1 ? View.VISIBLE : View.GONE);
        tabStrip.refreshTabs();
        gameTabsAdapter.notifyDataSetChanged();
    }
}
