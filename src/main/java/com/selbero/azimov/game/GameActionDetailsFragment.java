/*
 * Shows one game action's picture, points, label, description, a grid of its visible children and
 * a uses badge, plus a share menu and a bottom bar for rules, code entry and the leaderboard.
 * onViewCreated binds the views, looks up the action by the navigation serial and hands it to
 * showAction. showAction stores the action and invalidates the options menu, so
 * onCreateOptionsMenu rebuilds the share item from it. GameTabEvent updates re-fetch the action by
 * its key and redraw only when it changed. Codes left in preferences by the scanner are submitted
 * on resume.
 */
package com.selbero.azimov.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;
import com.selbero.azimov.ColorRes;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.MenuRes;
import com.selbero.azimov.Plurals;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.content.BottomBarItem;
import com.selbero.azimov.content.Prefs;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.fragments.BaseEventFragment;
import com.selbero.azimov.permission.PermissionHelper2;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.BottomBars;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.ImageLoader;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.view.BottomBarView;

import app.config.AppConfig;
import app.core.config.EventInfo;
import app.config.LocalizedStrings;

import java.util.ArrayList;

public class GameActionDetailsFragment extends BaseEventFragment {
    private ImageView pictureView;
    private TextView pointsView;
    private TextView labelView;
    private TextView descriptionView;
    private RecyclerView childrenList;
    private GameActionChildrenAdapter childrenAdapter;
    private TextView countBadge;
    private BottomBarView bottomBar;
    /**
     * The action currently displayed; it stays null until the first showAction call and is read by
     * the options menu and by tab updates.
     */
    private GameAction action;
    private final PermissionHelper2 cameraPermission = new PermissionHelper2("android.permission.CAMERA");
    private final GameCodeDialog scanner = new GameCodeDialog();
    private final GameCodeHelper scannerHandler = new GameCodeHelper();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only actions with a user entry get a share item; the placeholder built when lookup fails
        // has none, so it gets no menu.
        if (action == null || !action.hasUser()) {
            return;
        }

        inflater.inflate(MenuRes.share_menu, menu);

        ActionProvider shareMenu = MenuItemCompat.getActionProvider(menu.findItem(ResourceIds.menu_item_share));
        // The template's label and event-name tokens are replaced; the label also becomes the
        // subject of the plain-text ACTION_SEND intent.
        String message = LocalizedStrings.getGameRewardShareMessage()
                .replace("{:label:}", action.getLabel())
                .replace("{:INFO_event_name:}", EventInfo.getEventName());

        // Set the share menu
        if (shareMenu instanceof ShareActionProvider) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent.putExtra(Intent.EXTRA_SUBJECT, action.getLabel());
            intent.setType("text/plain");
            ((ShareActionProvider) shareMenu).setShareIntent(intent);
        }
    }

    @Override
    public boolean shouldApplyBackground() {
        return true;
    }

    @Override
    public boolean usesEventBus() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_game_action_details, container, false);
    }

    @Subscribe
    public void onGameTabUpdated(@NonNull GameTabEvent event) {
        // Before any action is shown there is no key to look for, so updates are ignored.
        if (action == null) {
            return;
        }

        GameTab tab = event.getTab();
        if (tab instanceof ActionsGameTab) {
            ActionsGameTab t = (ActionsGameTab) tab;
            // The shown action is found again by key in the updated tab; showAction ignores a null
            // result for a missing key, and an action equal to the current one.
            GameAction found = t.getActionsByKey().get(action.getKey());
            showAction(found);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // camera permission request
        if (requestCode == 8) {
            // On grant the scanner opens at once; otherwise PermissionHelper2 handles the denied
            // results for the activity.
            if (cameraPermission.allGranted(grantResults)) {
                scanner.showCodeScanner();
            } else {
                cameraPermission.handleResults(grantResults, getActivity());
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // A code left under pref_scanner_code is submitted through the GameCodeHelper field. The
        // key is removed even when empty, so a later resume does not submit the same code again.
        final String code = Prefs.getInstance().getString("pref_scanner_code", "");
        if (AppUtils.isNotEmpty(code)) {
            scannerHandler.addCode(code);
        }
        // reset the buffer
        Prefs.getInstance().remove("pref_scanner_code");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        pictureView = (ImageView) view.findViewById(ResourceIds.game_action_details_picture);
        pointsView = (TextView) view.findViewById(ResourceIds.game_action_details_value_points);
        labelView = (TextView) view.findViewById(ResourceIds.game_action_details_label);
        descriptionView = (TextView) view.findViewById(ResourceIds.game_action_details_description);
        childrenList = (RecyclerView) view.findViewById(ResourceIds.rv_game_action_details_children);
        countBadge = view.findViewById(ResourceIds.game_action_details_count_badge);

        bottomBar = BottomBars.find(view, ResourceIds.bbv_bottom_bar);
        childrenAdapter = new GameActionChildrenAdapter(new ArrayList<GameAction>());
        // The column count comes from getSpanCount; the adapter starts empty and showAction fills
        // it.
        childrenList.setLayoutManager(new GridLayoutManager(getContext(), getSpanCount()));
        childrenList.setAdapter(childrenAdapter);
        // A tapped child opens the /game_action route with the child's key as serial, the same
        // kind of key onViewCreated reads from the navigation args to look up an action.
        childrenAdapter.setOnItemClickListener(child -> {
            Nav nav = new Nav("/game_action");
            nav.setSerial(child.getKey());
            Navigator.navigate(nav);
        });

        // set colors
        ThemeResources.ColorBuilder builder = ThemeResources.ColorBuilder.of(getActivity());
        builder.withResource(ColorRes.game_action_details_value_points);
        final int valueColor = builder.getColor();

        final ThemeResources.ColorBuilder badgeBgBuilder = ThemeResources.ColorBuilder.of(getContext());
        badgeBgBuilder.withResource(ColorRes.game_action_count_badge_bgColor);
        final int badgeBgColor = badgeBgBuilder.getColor();

        final ThemeResources.ColorBuilder badgeTextBuilder = ThemeResources.ColorBuilder.of(getContext());
        badgeTextBuilder.withResource(ColorRes.game_action_count_badge_textColor);
        final int badgeTextColor = badgeTextBuilder.getColor();


        pointsView.setTextColor(valueColor);
        countBadge.setBackgroundColor(badgeBgColor);
        countBadge.setTextColor(badgeTextColor);


        // The serial is the action key. When Analytics has no action for it, an empty GameAction
        // is shown, leaving points, children and the uses badge hidden.
        final String key = getNavigationArgs().getSerial();
        GameAction action = Analytics.getInstance().getAction(key);
        if (action == null) {
            // place something
            action = new GameAction();
        }

        // showAction runs before setupBottomBar; because the action field is still null here, the
        // equality check cannot skip this first display.
        showAction(action);
        setupBottomBar();
    }

    /**
     * Redraws every view from the given action. It returns early when there is no activity, when
     * the action is null, or when the action equals the one shown by GameAction.equals, which
     * compares all fields including children.
     */
    private void showAction(@Nullable GameAction action) {
        final Activity activity = getActivity();
        if (activity == null || action == null) {
            return;
        }

        if (action.equals(this.action)) {
            // already placed no need to re-place
            return;
        }

        // update the action
        this.action = action;
        // Invalidating the menu reruns onCreateOptionsMenu against the new action, which adds or
        // drops the share item.
        activity.invalidateOptionsMenu();

        // place picture
        final ImageLoader.ImageRequest request = ImageLoader.ImageRequest.of(pictureView, action.getPictureUrl());
        request.setPlaceholder(ColorUtils.IconType.GENERIC);
        request.load();

        // set points
        Integer points = action.getValue();
        // Points show only when positive and the detail-points setting is on. The number selects
        // the plural form and also fills its format argument, so 7 gives the plural string for 7
        // with 7 inserted.
        if (points != null && points > 0 && AppConfig.isActionsShowPointsOnDetail()) {
            Resources res = requireContext().getResources();
            String pointsLabel = res.getQuantityString(Plurals.game_action_details_value_points, points, points);
            pointsView.setText(pointsLabel);
            pointsView.setVisibility(View.VISIBLE);
        } else {
            // hide
            pointsView.setVisibility(View.GONE);
        }

        // set label
        labelView.setText(action.getLabel());
        // set desc
        ColorUtils.setTextOrHide(action.getDescription(), descriptionView);

        // With no visible children left, the grid is hidden rather than left showing the previous
        // action's items.
        final ArrayList<GameAction> children = action.getVisibleChildren();
        if (children != null && !children.isEmpty()) {
            childrenAdapter.setItems(children);
            childrenList.setVisibility(View.VISIBLE);
        } else {
            childrenList.setVisibility(View.GONE);
        }

        // A null result, for no user or a single-use action, hides the badge; otherwise it shows
        // text such as 3/5.
        final String usesLabel = action.getUsesText();
        if (AppUtils.isNotEmpty(usesLabel)) {
            countBadge.setText(usesLabel);
            countBadge.setVisibility(View.VISIBLE);
        } else {
            countBadge.setVisibility(View.GONE);
        }

    }

    /**
     * Four columns when AppUtils.isTabletNotMaster is true for this activity and mode, otherwise
     * two.
     */
    private int getSpanCount() {
        final Activity activity = getActivity();
        return !AppUtils.isTabletNotMaster(activity, getMode())
                ? 2
                : 4;
    }

    /**
     * The bar is cleared first, then the rules, code-entry and leaderboard items are added in that
     * order, each as its setting allows.
     */
    private void setupBottomBar() {
        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.clearItems();


        if (AppConfig.isActionsEnableRules()) {
            new BottomBarItem.BottomBarItemBuilder(getString(StringResourceIds.game_rules), null)
                    .setOnClickListener(v -> Navigator.navigate(new Nav("/game_rules")))
                    .setBottomBar(bottomBar).add();
        }

        // The code-entry item needs both the bottom-bar placement setting and the detail-screen
        // setting. It is the highlighted item and opens the code choice dialog with this
        // fragment's camera permission helper.
        if (AppConfig.isActionsShowScanButtonInBottomBar() && AppConfig.isActionsShowScanButtonOnDetail()) {
            new BottomBarItem.BottomBarItemBuilder(getString(StringResourceIds.game_enter_button_title), requireContext().getDrawable(DrawableRes.game_add_button))
                    .setOnClickListener(v -> {
                        scanner.showCodeChoiceDialog(requireContext(), cameraPermission, this);
                    }).setBottomBar(bottomBar).setHighlighted().add();
        }

        if (AppConfig.isActionsEnableLeaderboard()) {
            new BottomBarItem.BottomBarItemBuilder(getString(StringResourceIds.game_leaderboard), null)
                    .setOnClickListener(v -> {
                        Navigator.navigate(new Nav("/leaderboard"));
                    }).setBottomBar(bottomBar).add();
        }
    }
}
