/*
 * Base for fragments with a tab strip over a ViewPager. setupPager, run from onViewCreated, takes
 * the adapter from createPagerAdapter, links the strip to the pager, selects the starting tab and
 * hides the strip when there is one page or none. Subclasses receive page changes through the
 * empty listener methods. getFragmentAt finds a page's fragment by asking a
 * FragmentStatePagerAdapter, or else by looking up the tag that makeFragmentTag builds.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.view.PagerSlidingTabStrip;
import com.selbero.azimov.util.ViewUtils;

public abstract class TabPagerFragment extends BaseFragment2 implements ViewPager.OnPageChangeListener {

    protected PagerSlidingTabStrip tabStrip;
    protected ViewPager pager;
    protected PagerAdapter pagerAdapter;

    protected abstract PagerAdapter createPagerAdapter();

    protected void setupPager(View view){
        pagerAdapter = createPagerAdapter();

        pager = (ViewPager) view.findViewById(ResourceIds.view_pager);
        pager.setAdapter(pagerAdapter);

        tabStrip = (PagerSlidingTabStrip) getView().findViewById(ResourceIds.tabs);
        ViewUtils.styleTabStrip(tabStrip);

        tabStrip.setViewPager(pager);
        tabStrip.setOnPageChangeListener(this);

        // Selects the requested tab
        if(getArguments() != null && getArguments().containsKey("KEY_SELECTED_TAB_POSITION")) {
            int position = getArguments().getInt("KEY_SELECTED_TAB_POSITION", 0);
            pager.setCurrentItem(position);
        }

        // Applied after the argument, so a Nav tab of 0 or more wins over
        // KEY_SELECTED_TAB_POSITION, while -1 leaves the earlier choice.
        Nav navigation = getNav();
        if(navigation != null) {
            int position = navigation.getSelectedTab();
            if(position > -1) {
                pager.setCurrentItem(position);
            }
        }

        if (pagerAdapter.getCount() > 1) {
            tabStrip.setVisibility(View.VISIBLE);
        } else {
            tabStrip.setVisibility(View.GONE);
        }
        tabStrip.setShouldExpand(true);
    }

    public Fragment getCurrentFragment() {
        return getFragmentAt(pager.getCurrentItem());
    }

    public Fragment getFragmentAt(int position) {
        if (pagerAdapter instanceof FragmentStatePagerAdapter) {
            // For a state adapter, instantiateItem returns the page already held for that position
            // or creates it.
            return (Fragment) pagerAdapter.instantiateItem(pager, position);
        }

        // Otherwise the lookup expects the tag FragmentPagerAdapter gives when item ids equal
        // positions, and it yields null for a page not yet created.
        return getChildFragmentManager().findFragmentByTag(makeFragmentTag(pager.getId(), position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_tabstrip_pager, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPager(view);
    }

    public static String makeFragmentTag(int viewId, int position) {
        // Example: a pager with id 42 and position 1 gives "android:switcher:42:1".
        return "android:switcher:" + viewId + ":" + position;
    }
}
