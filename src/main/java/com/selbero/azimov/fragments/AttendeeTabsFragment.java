/*
 * Builds a tabbed pager whose tabs come from a JSON app-config definition, and maps each tab type
 * to a child fragment. loadTabs parses the networking-tabs setting, or the attendee-tabs setting
 * if that is empty, and caches the result in the tabs field. The adapter's count, titles and pages
 * all read that cached list. setupPager preselects the tab named by the Nav's tab value, setMode
 * pushes mode changes down to the child fragments, and onResume records a screen view.
 */
package com.selbero.azimov.fragments;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.analytics.screens.AttendeeListScreenView;
import com.selbero.azimov.analytics.screens.ScreenViewUtil;
import com.selbero.azimov.model.FragmentMode;
import com.selbero.azimov.callbacks.FragmentHost;
import com.selbero.azimov.util.Logger;
import com.pritelor.core.fragment.aroundme.AroundMeFragment;
import app.core.beacon.BeaconModule;
import app.config.AppConfig;
import app.info.ProductBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendeeTabsFragment extends TabPagerFragment {

    /**
     * Config "type" values are upper-cased and matched with valueOf, and Nav tab strings are
     * matched case-insensitively against these names.
     */
    private enum TabType {
        ATTENDEES,
        FB_FRIENDS,
        LI_FRIENDS,
        MATCHES,
        AROUND_ME_VENUE
    }

    private static class TabInfo {
        String title;
        TabType type;

        private TabInfo(String title, TabType type) {
            this.title = title;
            this.type = type;
        }
    }

    @Override
    public FragmentMode getMode() {
        return FragmentMode.MASTER;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        return new TabsAdapter(getChildFragmentManager());
    }

    /**
     * Records the screen view only when both a Nav and a context are present; because onResume
     * calls it, each return to the screen is tracked again.
     */
    protected void refreshEventInfo() {
        if (getNav() != null && getContext() != null) {
            ScreenViewUtil.trackDetailScreenView(
                    new AttendeeListScreenView(getNav(), new WeakReference<>(getActivity())));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshEventInfo();
    }

    /**
     * Every method calls loadTabs, which parses once and then returns the cached list, so count,
     * titles and pages always agree.
     */
    public class TabsAdapter extends FragmentPagerAdapter {

        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return loadTabs().size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return loadTabs().get(position).title;
        }

        @Override
        public Fragment getItem(int position) {
            // Each tab page receives the same arguments bundle that this fragment was given.
            Fragment fragment = createTabFragment(loadTabs().get(position).type);
            fragment.setArguments(getArguments());
            return fragment;
        }
    }

    /**
     * Both friends tab types share FriendsFragment, and the matches tab is built by resolving the
     * "/matches" route through Nav.
     */
    private static Fragment createTabFragment(TabType tabType) {
        Fragment fragment;
        switch (tabType) {
            case FB_FRIENDS:
            case LI_FRIENDS:
                fragment = new FriendsFragment();
                break;
            case MATCHES:
                fragment = new Nav("/matches").createFragment();
                break;
            case ATTENDEES:
                fragment = new AttendeeListFragment();
                break;
            case AROUND_ME_VENUE:
                fragment = new AroundMeFragment();
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    /**
     * Stays null until the first loadTabs call fills it; after that it is never rebuilt.
     */
    private List<TabInfo> tabs;


    /**
     * Accepts either an object holding a "tabs" array or a bare array. For example,
     * {"tabs":[{"name":"People","type":"attendees"}]} yields one ATTENDEES tab titled "People". An
     * entry whose type is unknown is logged and skipped. AROUND_ME_VENUE is kept only when the
     * beacon module's settings are enabled.
     */
    private List<TabInfo> loadTabs() {
        if (tabs == null) {
            String jsonDefinition = AppConfig.getNetworkingTabs();
            if (TextUtils.isEmpty(jsonDefinition)) {
                jsonDefinition = AppConfig.getAttendeeTabs();
            }
            if (!TextUtils.isEmpty(jsonDefinition)) {
                try {
                    JSONArray elements;
                    if (jsonDefinition.startsWith("{")) {
                        JSONObject object = new JSONObject(jsonDefinition);
                        elements = object.getJSONArray("tabs");
                    } else {
                        elements = new JSONArray(jsonDefinition);
                    }

                    tabs = new ArrayList<>(jsonDefinition.length());
                    for (int i = 0; i < elements.length(); i++) {
                        JSONObject object = elements.getJSONObject(i);
                        String title = object.getString("name");
                        try {
                            // Locale.US keeps the upper-casing independent of the device language,
                            // so "attendees" always becomes ATTENDEES.
                            TabType tabType = TabType.valueOf(object.getString("type").toUpperCase(Locale.US));
                            if (tabType != TabType.AROUND_ME_VENUE ||
                                    ProductBase.getInstance().getModule(BeaconModule.class).getSettings().isEnabled()) {
                                tabs.add(new TabInfo(title, tabType));
                            }
                        } catch (IllegalArgumentException e) {
                            Logger.log("AttendeeList_Activity_Fragment", "Invalid tag name", e);
                        }

                    }

                } catch (JSONException e) {
                    // A structural error, such as an entry without "name", drops every tab parsed
                    // so far and leaves an empty list.
                    Logger.log("AttendeeList_Activity_Fragment", "Error when parsing CONFIG_attendee_tabs", e);
                    tabs = new ArrayList<>();
                }
            } else {
                tabs = new ArrayList<>();
            }
        }
        // When nothing usable was configured, a single untitled attendee tab is added. Since the
        // list is cached and then non-empty, this happens only once.
        if (tabs.isEmpty()) {
            tabs.add(new TabInfo("", TabType.ATTENDEES));
        }
        return tabs;
    }

    /**
     * Selects the first tab whose type name matches the Nav tab, ignoring case. For tabs
     * [ATTENDEES, MATCHES] and a tab value of "matches", the loop reaches i = 1 and selects the
     * second page. With no match, the pager keeps its default page.
     */
    @Override
    protected void setupPager(View view) {
        super.setupPager(view);
        Nav nav = getNav();
        if (nav != null) {
            String tab = nav.getTab();
            if (!TextUtils.isEmpty(tab)) {
                int i = 0;
                for (TabInfo tabInfo : loadTabs()) {
                    if (tabInfo.type.name().equalsIgnoreCase(tab)) {
                        pager.setCurrentItem(i);
                        break;
                    }
                    i++;
                }
            }
        }
    }

    /**
     * Defers to the visible page when it is a FragmentHost, so attachment reflects the active
     * child rather than this container.
     */
    @Override
    public boolean isAttached() {
        final Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof FragmentHost) {
            return ((FragmentHost) fragment).isAttached();
        }
        return super.isAttached();
    }

    @Override
    public void setMode(FragmentMode newMode) {
        super.setMode(newMode);
        final List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment childFragment : childFragments) {
                if (childFragment instanceof FragmentHost) {
                    ((FragmentHost) childFragment).setMode(newMode);
                }
            }
        }
    }
}
