/*
 * Pages a list of Navs as fragments. setNavs replaces the list, getItem asks a nav for a new
 * fragment when the pager needs that page, and setPrimaryItem records which fragment is shown.
 */
package com.selbero.azimov.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selbero.azimov.agenda.Nav;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per tab nav: each page is the fragment its nav opens, titled with the nav's title.
 */
public class TabsPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Nav> navs = new ArrayList<>();
    private Fragment currentFragment;

    public TabsPagerAdapter(FragmentManager fragmentManager) {
        // Only the shown page's fragment is moved to resumed; the others stay started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Replaces the tabs and rebuilds the pages.
     */
    public void setNavs(List<Nav> navs) {
        this.navs.clear();
        // A null list throws here, after the old tabs were already cleared.
        this.navs.addAll(navs);
        notifyDataSetChanged();
    }

    public List<Nav> getNavs() {
        // This is the live list: changing it directly skips notifyDataSetChanged.
        return navs;
    }

    /**
     * The fragment of the page shown, null before the pager showed one.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return navs.get(position).createFragment();
    }

    @Override
    public int getCount() {
        return navs.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager that every page is gone on each notify, so setNavs rebuilds all pages
        // instead of keeping fragments of the old tabs.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return navs.get(position).getTitle();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = object instanceof Fragment ? (Fragment) object : null;
    }
}
