/*
 * Hosts the schedule screen: a day pager, tab layout, month label and filter strip that a
 * ScheduleController presenter drives through the ScheduleHost getters. The presenter is chosen in
 * onCreate from the navigation path, handles options-menu creation and item clicks, and is dropped
 * in onDestroy. Views are bound and themed in onActivityCreated before the presenter reloads, and
 * a mode change reruns pager setup after the tabs next lay out. Most styling reads optional theme
 * colours and keeps widget defaults when a colour is absent. Each resume records a schedule screen
 * view.
 */
package com.selbero.azimov.fragments;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selbero.azimov.ColorRes;
import com.selbero.azimov.DimenRes;
import com.selbero.azimov.DimenRes2;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.ads.LoginAuthenticatorV2;
import com.selbero.azimov.ads.ScheduleController;
import com.selbero.azimov.callbacks.Placeholder;
import com.selbero.azimov.callbacks.ScheduleHost;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.analytics.screens.ScheduleScreenView;
import com.selbero.azimov.analytics.screens.ScreenViewUtil;
import com.selbero.azimov.profile.ProfileGate;
import com.selbero.azimov.model.FragmentMode;
import com.selbero.azimov.util.StringResources;
import com.selbero.azimov.view.FilterTabStrip;

import androidx.loader.app.LoaderManager;

import java.lang.ref.WeakReference;

public class SchedulePagerFragment extends BaseFragment2 implements Placeholder, ScheduleHost {

    private ViewPager daysPager;
    private TabLayout tabLayout;
    private TextView monthText;
    private FilterTabStrip filterTabStrip;
    /**
     * Read from the theme in applyMonthTextStyle; stays false when the month label is hidden,
     * because that method then does not run.
     */
    private boolean uppercase;

    private View topBar;

    /**
     * Created in onCreate and set to null in onDestroy; the menu callbacks and setMode check it
     * for null before use.
     */
    private ScheduleController presenter;

    /**
     * The pressed state is added before the empty default state because a StateListDrawable uses
     * the first state that matches; in the other order the default would also match pressed.
     * Either state is left out when its theme colour is absent.
     */
    private Drawable buildTabBackground() {
        StateListDrawable states = new StateListDrawable();
        Integer color = ThemeResources.ColorBuilder
                .of(getAppContext())
                .withResource(ColorRes.sliding_tab_group_bg_color_pressed)
                .getColorOrNull();
        if (color != null) {
            states.addState(new int[]{
                android.R.attr.state_pressed
            }, new ColorDrawable(color));
        }
        color = ThemeResources.ColorBuilder
                .of(getAppContext())
                .withResource(ColorRes.sliding_tab_group_bg_color_normal)
                .getColorOrNull();
        if (color != null) {
            states.addState(new int[]{
            }, new ColorDrawable(color));
        }
        return states;
    }

    private ColorStateList buildTabTextColors() {
        // States are matched in order: checked, then pressed, then the empty default; each missing
        // theme colour falls back to the month label's current text colour.
        return new ColorStateList(new int[][]{
                new int[]{
                        android.R.attr.state_checked
                },
                new int[]{
                        android.R.attr.state_pressed
                },
                new int[]{
                }
        }, new int[]{
                colorOrCurrent(ThemeResources.ColorBuilder
                        .of(getAppContext())
                        .withResource(ColorRes.sliding_tab_group_font_color_checked)
                        .getColorOrNull()),
                colorOrCurrent(ThemeResources.ColorBuilder
                        .of(getAppContext())
                        .withResource(ColorRes.sliding_tab_group_font_color_pressed)
                        .getColorOrNull()),
                colorOrCurrent(ThemeResources.ColorBuilder
                        .of(getAppContext())
                        .withResource(ColorRes.sliding_tab_group_font_color_normal)
                        .getColorOrNull())
        });
    }

    private int colorOrCurrent(Integer color) {
        // Reads monthText, so bindViews must have run first.
        return color != null ? color : monthText.getCurrentTextColor();
    }

    private ScheduleController createPresenter() {
        // getNav() must be non-null here, since getPath() is called on it without a check.
        if (getNav().getPath().equals("/schedule_with_categories")) {
            // The /schedule_with_categories path gets the LoginAuthenticatorV2 variant; every
            // other path gets the plain ScheduleController.
            return new LoginAuthenticatorV2(this, getNav());
        } else {
            return new ScheduleController(this, getNav());
        }
    }

    public Fragment createPageFragment() {
        // Each page is a ScheduleFilterFragment carrying this fragment's navigation request as a
        // URI under the navigation key.
        Fragment daySelector = new ScheduleFilterFragment();
        Bundle args = new Bundle();
        args.putParcelable("navigation", getNav().toAndroidUri());
        daySelector.setArguments(args);
        return daySelector;
    }

    @Override
    public FragmentMode getMode() {
        return FragmentMode.MASTER;
    }

    public ActionBar getActionBar2() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void refreshOptionsMenu() {
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public TextView getMonthTextView() {
        return monthText;
    }

    @Override
    public boolean isUppercase() {
        return uppercase;
    }

    @Override
    public ViewPager getDaysPager() {
        return daysPager;
    }

    /**
     * @return the tabLayout
     */
    @Override
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * @return the filter tab strip
     */
    @Override
    public FilterTabStrip getFilterTabStrip() {
        return filterTabStrip;
    }

    protected void postNavigationEvent() {
        // Tracks only while a navigation request and a context are present; the activity is passed
        // to the screen-view record through a weak reference.
        if (getNav() != null && getContext() != null) {
            ScreenViewUtil.trackDetailScreenView(new ScheduleScreenView(getNav(), new WeakReference<>(getActivity())));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Views are bound and styled before super and before the reload, so they are in place by
        // the time the presenter reloads.
        bindViews(getView());
        applyTopBarStyle();
        super.onActivityCreated(savedInstanceState);
        presenter.reload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enables the options menu; the presenter then fills in its contents.
        setHasOptionsMenu(true);
        presenter = createPresenter();

        // The presenter is passed to addListener with the saved state right after it is created.
        addListener(presenter, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // While hidden the menu is left untouched, so a hidden schedule fragment adds no items.
        if (!isVisible()) {
            return;
        }

        // The presenter may return a different menu, and that menu is what goes to the superclass.
        menu = presenter != null ? presenter.onCreateOptionsMenu(menu) : menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_schedule_pager, container, false);
    }

    @Override
    public void onDestroy() {
        // Cleared so that menu callbacks after destruction skip the presenter.
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (presenter != null) {
            // The item is passed on to super afterwards whatever the presenter did with it.
            presenter.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        postNavigationEvent();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Bind the layout views
     *
     * @param view the fragment view
     */
    private void bindViews(View view) {
        daysPager = view.findViewById(ResourceIds.pager_days);
        tabLayout = view.findViewById(ResourceIds.tabs);
        monthText = view.findViewById(ResourceIds.txt_month);
        filterTabStrip = view.findViewById(ResourceIds.layout_top_filter);
        topBar = view.findViewById(ResourceIds.top_bar);
    }

    @Override
    public void setMode(FragmentMode newMode) {
        super.setMode(newMode);
        // set up the pager again once the tabs have been laid out
        if (presenter != null && tabLayout != null) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view,
                                           int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener removes itself on the first layout change, so pager setup runs
                    // once per mode change, after the scrollable tabs have their new size.
                    tabLayout.removeOnLayoutChangeListener(this);
                    presenter.setupPager();
                }
            });
        }


    }

    private void applyMonthTextStyle() {
        // A theme integer of 1 means uppercase; any other value leaves it false.
        uppercase = ThemeResources.FloatBuilder
                .of(getAppContext())
                .withResource(DimenRes2.calendar_month_text_textUppercase)
                .getInteger() == 1;
        int monthStyle = ThemeResources.getInteger(DimenRes2.calendar_short_month_text_style);
        monthText.setTypeface(null, monthStyle);
        StringResources.of(getAppContext()).applyTo(monthText);
        // The same padding goes on the left and right and none vertically, e.g. 8 gives left 8,
        // top 0, right 8, bottom 0.
        int pad = ThemeResources.FloatBuilder.of(getAppContext())
                .withResource(DimenRes.sliding_tab_day_selector_short_month_side_padding_dp)
                .getInt();
        monthText.setPadding(pad, 0, pad, 0);
        monthText.setTextSize(ThemeResources.FloatBuilder.of(getAppContext())
                .withResource(DimenRes.sliding_tab_group_textSize).getFloat());
        monthText.setTextColor(buildTabTextColors());
        ResourceLookup.setBackground(monthText, buildTabBackground());
    }

    private void applyTabStripColors() {
        Integer color;
        color = ThemeResources.ColorBuilder.of(getAppContext())
                .withResource(ColorRes.sliding_tab_bg)
                .getColorOrNull();
        if (color != null) {
            // getTabLayout returns the field bound in bindViews; absent colours keep the TabLayout
            // defaults.
            getTabLayout().setBackgroundColor(color);
        }
        color = ThemeResources.ColorBuilder.of(getAppContext())
                .withResource(ColorRes.sliding_tab_item_underlineColor)
                .getColorOrNull();
        if (color != null) {
            getTabLayout().setSelectedTabIndicatorColor(color);
        }
    }


    private void applyTopBarStyle() {
        Integer color = ThemeResources.ColorBuilder.of(getAppContext())
                .withResource(ColorRes.tabpageindicator_bg)
                .getColorOrNull();
        if (color != null) {
            topBar.setBackgroundColor(color);
        }
        // The month label is styled only when the profile gate is enabled and hidden otherwise, so
        // buildTabTextColors and colorOrCurrent run only in the enabled case.
        if (new ProfileGate().isEnabled()) {
            applyMonthTextStyle();
        } else {
            monthText.setVisibility(View.GONE);
        }
        applyTabStripColors();
    }

    /**
     * The schedule's loaders run in this fragment's loader manager.
     */
    @Override
    public LoaderManager getScheduleLoaderManager() {
        return LoaderManager.getInstance(this);
    }
}
