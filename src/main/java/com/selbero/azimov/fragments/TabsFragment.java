/*
 * Hosts a ViewPager of child fragments with a tab strip and fills the tabs from the Nav this
 * fragment was opened with. onCreate builds a TabsLoader only when a Nav exists; onViewCreated
 * creates the adapter on the child fragment manager, links the pager and strip, and lets the
 * loader add the tabs. Mode changes and attachment queries are passed on to child fragments that
 * implement FragmentHost.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.adapter.TabsPagerAdapter;
import com.selbero.azimov.ads.TabsLoader;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.FragmentHost;
import com.selbero.azimov.model.FragmentMode;
import com.selbero.azimov.util.ViewUtils;
import com.selbero.azimov.view.PagerSlidingTabStrip;

/**
 *
 * This class handles tab content.
 * 
 */
public class TabsFragment extends BaseFragment2 {
	
	private TabsLoader tabsConfigurator = null;
    private TabsPagerAdapter pagerAdapter;
	
	@Override
	public void setMode(FragmentMode mode) {
		super.setMode(mode);
		FragmentManager fm = getChildFragmentManager();
		// Each child fragment currently held by the child manager that implements FragmentHost
		// gets the same mode as this fragment.
		for (Fragment f : fm.getFragments()) {
			if (f instanceof FragmentHost) {
				((FragmentHost) f).setMode(mode);
			}
		}
	};

	@Override
	public boolean isAttached() {
		// pagerAdapter is assigned in onViewCreated, so this answer relies on the view having been
		// created; a current page that is not a FragmentHost falls back to the base class answer.
		Fragment current = pagerAdapter.getCurrentFragment();
		if (current instanceof FragmentHost) {
			return ((FragmentHost) current).isAttached();
		} else {
			return super.isAttached();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		Nav nav = getNav();
		if(nav != null) {
			tabsConfigurator = new TabsLoader(nav);
		}
		
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.fragment_generic_tabs, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);		

		final ViewPager viewPager = (ViewPager) view.findViewById(ResourceIds.vp_fragment_viewpager);
		PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) view.findViewById(ResourceIds.pts_fragment_tab_strip);
		
        // The child fragment manager ties the pages to this fragment's lifecycle, not to the
        // activity's.
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		tabStrip.setShouldExpand(true);
		
		ViewUtils.styleTabStrip(tabStrip);
		
		// Without a Nav there is no loader, so the adapter is left as created and no tabs are
		// added here.
		if (tabsConfigurator != null) {
			tabsConfigurator.setupTabs(pagerAdapter, viewPager, tabStrip);
		}
	}
	
}
