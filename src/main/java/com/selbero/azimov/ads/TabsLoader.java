/*
 * Builds the pages of a tab pager from the JSON tab array of a Nav. Each entry's url becomes a Nav
 * that can take a new title from the entry. An entry is kept only if its title is non-empty and
 * its createFragment returns non-null. Entries that define tabs of their own are rejected with an
 * error log. Malformed entries are skipped with a warning. The kept list goes to the adapter, the
 * tab strip is refreshed and the pager jumps to the selected entry.
 */
package com.selbero.azimov.ads;

import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.adapter.TabsPagerAdapter;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabsLoader {

    private JSONArray tabsJson;

    public TabsLoader(Nav nav) {
        tabsJson = nav.getTabs();
    }

    public void setupTabs(TabsPagerAdapter adapter, ViewPager viewPager, PagerSlidingTabStrip tabs) {
        List<Nav> navs = new ArrayList<Nav>();

        // The index counts kept tabs, not JSON entries, and stays 0 when no kept entry is marked
        // selected.
        int selected = 0;

        for (int i=0; i<tabsJson.length(); i++) {
            try {
                JSONObject tab = tabsJson.getJSONObject(i);

                // getString throws JSONException when "url" is missing or not convertible, which
                // skips the entry through the catch below.
                String url = tab.getString("url");
                // With no "title" key, this yields null and the Nav keeps the title it derived
                // from the url.
                String title = tab.optString("title", null);
                // A missing or non-boolean "selected" reads as false.
                boolean sel = tab.optBoolean("selected");

                Nav tabNav = new Nav(Uri.parse(url));

                /**
                 * Note, we do not support recursive definition of tabs, as in,
                 * having the tabs for the tabs.
                 */
                if (tabNav.hasTabs()) {
                    Logger.error("GenericTabsController", "Warning: Config attempting to load tabs recursively inside of tabs -- please don't do this!");
                } else {

                    // Overwrite title if supplied
                    if (title!=null) {
                        tabNav.setTitle(title);
                    }

                    // Add if it's valid.
                    if (AppUtils.hasText(tabNav.getTitle()) && tabNav.createFragment()!=null) {
                        // The fragment built by the createFragment check above is discarded; it
                        // only tests that the tab can produce one.
                        navs.add(tabNav);

                        if (sel) {
                            // If several entries are marked selected, the last kept one wins.
                            // Example: entry 0 is dropped and entry 1 is selected, so selected
                            // becomes 0, its position among the kept tabs.
                            selected = navs.size() - 1;
                        }
                    }

                }

            } catch (JSONException e) {
                Logger.warn("GenericTabsController", "Invalid Json for tab: "+tabsJson.optString(i));
            }
        }

        adapter.setNavs(navs);
        tabs.refreshTabs();
        // Called after the adapter and strip are updated, so the index refers to the new page
        // list.
        viewPager.setCurrentItem(selected);
    }

}
