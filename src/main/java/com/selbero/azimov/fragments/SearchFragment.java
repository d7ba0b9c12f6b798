/*
 * Hosts the search screen as two child fragments: a search bar on top and, below it, either a
 * tabbed pager with one results page per search category or a single results list, chosen by an
 * app config flag. The search bar is made in onCreate and receives this fragment's arguments. The
 * options-menu hook adds nothing.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.content.SearchCategories;

import app.config.AppConfig;
import app.config.LocalizedStrings;

public class SearchFragment extends BaseFragment2 {

    private SearchBarFragment searchFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so that this same instance is added in onViewCreated; it is given this
        // fragment's own arguments.
        searchFragment = SearchBarFragment.newInstance(LocalizedStrings.getSearchPlaceholder());
        searchFragment.setArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Children are added only while the top frame is empty; after recreation the child
        // fragment manager restores them, and adding them again would stack duplicates.
        if (getChildFragmentManager().findFragmentById(ResourceIds.frame_top) == null) {

            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(ResourceIds.frame_top, searchFragment);

            if (AppConfig.isEnableSearchTopfilters()) {
                Fragment fragment = new SearchPagesFragment();
                Bundle bundle = new Bundle();
                // The category names become both the tab titles and the page count in
                // SearchPagerAdapter.
                bundle.putStringArray("KEY_ARRAY_NAMES", SearchCategories.getCategoryNames(true));
                fragment.setArguments(bundle);

                transaction.add(ResourceIds.frame_layout, fragment);
            } else {
                transaction.add(ResourceIds.frame_layout, new SearchResultsFragment());
            }
            transaction.commit();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public static class SearchPagesFragment extends TabPagerFragment {

        class SearchPagerAdapter extends FragmentPagerAdapter {

            private String[] titles;

            SearchPagerAdapter(FragmentManager fragmentManager, Bundle args) {
                super(fragmentManager);
                this.titles = args.getStringArray("KEY_ARRAY_NAMES");
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public Fragment getItem(int position) {

                // The first tab requests results with -1 and every other tab with its position,
                // e.g. tab 0 gives -1 and tab 3 gives 3.
                return SearchResultsFragment.newInstance(position == 0 ? -1L : position);
            }
        }

        @Override
        protected androidx.viewpager.widget.PagerAdapter createPagerAdapter() {
            // Uses this fragment's arguments, which SearchFragment fills with the category names.
            return new SearchPagerAdapter(getChildFragmentManager(), getArguments());
        }

    }

}
