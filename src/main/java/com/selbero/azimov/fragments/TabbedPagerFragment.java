/*
 * Shows one tab per note section from the app config, each page a CursorListFragment filtered by
 * that section's types. onCreate parses the config into sectionsData. onCreateView inflates the
 * layout, sets up the bottom bar and finds the pager, and onViewCreated then attaches the adapter
 * and the tab strip. This order matters: the adapter reads sectionsData, and onViewCreated uses
 * the pager field set earlier. When attendee data has been downloaded, the session service is
 * reloaded each time the view is created.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.content.BottomBarItem;
import com.selbero.azimov.content.notes.NoteLoaders;
import com.selbero.azimov.content.sections.SectionList;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.util.BottomBars;
import com.selbero.azimov.util.ViewUtils;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.view.PagerSlidingTabStrip;

import app.config.AppConfig;
import app.config.LocalizedStrings;
import app.info.ProductBase;

import org.json.JSONArray;

public class TabbedPagerFragment extends BaseFragment2 {

    /** Tab Pager Adapter */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Constructor
         *
         * @param fm the fragment manager to use
         */
        public TabPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Tab count and tab titles both come from sectionsData, so they follow the parsed
            // config.
            return sectionsData.getCount();
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return sectionsData.getTitle(position);
        }

        @Override
        public Fragment getItem(final int position) {
            // FragmentPagerAdapter calls this only when a page's fragment does not exist yet. Each
            // new page gets its section's table name and types as arguments, and
            // CursorListFragment reads "type" when it builds its content.
            final Bundle args = new Bundle();
            final SectionList.Section section = sectionsData.getSection(position);

            args.putString("sql_table", section.getSqlTable());
            args.putStringArray("type", section.getTypes());

            final Fragment fragment = new CursorListFragment();
            fragment.setArguments(args);

            return fragment;
        }
    }

    /** View Pager */
    private ViewPager viewPager;

    /** Tabbed sections data */
    private SectionList sectionsData;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // parse the section data
        final JSONArray tabs = AppConfig.getNoteTabs();
        this.sectionsData = new SectionList(tabs);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // inflate content view
        final View view = inflater.inflate(LayoutIds.fragment_tabstrip_pager, null);
        // The bottom bar is configured as soon as the view exists, before onViewCreated attaches
        // the pager.
        setupBottomBar(view);

        // find the view pager
        this.viewPager = view.findViewById(ResourceIds.view_pager);

        // done
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // create the adapter
        final TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        // The child fragment manager makes the page fragments belong to this fragment.
        this.viewPager.setAdapter(adapter);

        // get the pager strip
        final PagerSlidingTabStrip pagerStrip = view.findViewById(ResourceIds.tabs);
        ViewUtils.styleTabStrip(pagerStrip);

        pagerStrip.setViewPager(this.viewPager);
        // setShouldExpand(true) asks the strip to spread the tabs across its width.
        pagerStrip.setShouldExpand(true);

        // reload the session data when logged in
        if (AttendeeManager.getInstance().hasDownloaded()) {
            ProductBase.getInstance().getSessionService().reload();
        }
    }

    /**
     * Performs setup for the bottom bar
     * <p>
     * @param view the view that contains the bottom bar
     */
    protected void setupBottomBar(final View view) {

        // The layout must contain the bottom bar, since the result is used without a null check.
        final BottomBarView bbv = BottomBars.find(view, ResourceIds.bbv_bottom_bar);

        bbv.reset();

        // setup each item
        if (AppConfig.isEnableExportNoteGlobal()) {
            final String title = LocalizedStrings.getNotesFooterExportButton();
            new BottomBarItem.Builder(title, null)
                    .setOnClick(new Runnable() {
                        @Override
                        public void run() {
                            NoteLoaders.exportNotes(getActivity());
                        }
                    })
                    .setBottomBar(bbv)
                    .build();
        }
    }
}
