/*
 * Pager adapter that creates a new IntroFragment for each DbMigration in the list given to
 * setPages. Before any list is set, it reports zero pages.
 */
package com.pritelor.screen.intro;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.selbero.azimov.content.DbMigration;

import java.util.List;

public class IntroPagerAdapter extends FragmentStatePagerAdapter {

	private List<DbMigration> pages;

	public IntroPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public int getCount() {
		return pages != null ? pages.size() : 0;
	}

	@Override
	public Fragment getItem(int position) {
		return pages != null ? IntroFragment.newInstance(pages.get(position)) : null;
	}

	public DbMigration getPage(int position) {
		// Returns null past the end of the list, or before any list is set.
		return pages != null && position < pages.size() ? pages.get(position) : null;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page fragment after notifyDataSetChanged, so
		// a new list replaces pages that are already shown.
		return PagerAdapter.POSITION_NONE;
	}

	public void setPages(List<DbMigration> pages) {
		this.pages = pages;
		notifyDataSetChanged();
	}
}
