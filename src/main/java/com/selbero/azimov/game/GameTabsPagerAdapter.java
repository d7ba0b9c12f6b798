package com.selbero.azimov.game;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selbero.azimov.services.AttendeeManager;

import java.util.ArrayList;

/**
 * @class GameTabsPagerAdapter
 */
public class GameTabsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The list of tabs
     */
    private ArrayList<GameTab> tabs;

    /**
     * {@inheritDoc}
     */
    public GameTabsPagerAdapter(FragmentManager fm, ArrayList<GameTab> tabs) {
        super(fm);

        this.tabs = tabs;
    }

    /**
     * Check if the game tabs are enabled
     */
    private boolean isTabsEnabled() {
        return AttendeeManager.getInstance().hasDownloaded();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        // Until attendees are downloaded, one page shows the intro login screen instead of the
        // real tabs.
        if (isTabsEnabled()) {
            return tabs.size();
        } else {
            return 1;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CharSequence getPageTitle(int position) {

        // tabs disabled?
        if (!isTabsEnabled()) {
            return "";
        }

        // no tabs?
        if (tabs.isEmpty()) {
            // With no tabs the count is 0 when enabled, so this guard covers calls made before
            // data arrives.
            return "";
        }

        return tabs.get(position).getLabel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Fragment getItem(int position) {

        // tabs disabled?
        if (!isTabsEnabled()) {
            return new GameIntroLoginFragment();
        }

        // no tabs?
        if (tabs.isEmpty()) {
            // Same fallback as the disabled state, so an empty tab list never indexes into the
            // list.
            return new GameIntroLoginFragment();
        }

        // return tab fragment if there is one
        return tabs.get(position).createFragment();
    }

    /**
     * Sets the list of tabs
     *
     * @param tabs the new tabs
     */
    public void setTabs(ArrayList<GameTab> tabs) {
        this.tabs = tabs;
        // The count can change with the new list, so the pager must be notified.
        notifyDataSetChanged();
    }
}
