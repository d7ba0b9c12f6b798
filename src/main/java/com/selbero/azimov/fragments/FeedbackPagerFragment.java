/*
 * Shows a swipeable two-page pager, with a tab strip, for pending and completed feedback, plus an
 * optional banner image. onCreateView inflates the layout and keeps the ViewPager; onViewCreated
 * then gives it a FeedbackPagerAdapter, binds the tab strip to it, resets the session tracker if
 * it is dirty, and loads the banner. Each page is a fragment from
 * ProductBase.createSettingsFragment() that learns its tab from a FeedbackTab value in its
 * arguments. The pager field is set only in onCreateView, so onViewCreated depends on that call
 * coming first.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ImageLoader;
import com.selbero.azimov.util.ViewUtils;
import com.selbero.azimov.view.PagerSlidingTabStrip;

import app.config.AppConfig;
import app.config.LocalizedStrings;
import app.info.ProductBase;

/**
 * Fragment for displaying all the feedback available to a user.
 */
public class FeedbackPagerFragment extends BaseFragment2 {
	// region Fields
	private ViewPager pager;
	// endregion

	// region Inner Classes

	/**
	 * Constants representing possible tabs.
	 */
	public enum FeedbackTab {
		PENDING, COMPLETED
	}

	/**
	 * Implementation of {@link FragmentPagerAdapter} to display two fragments for pending and completed feedback.
	 */
	public class FeedbackPagerAdapter extends FragmentPagerAdapter {

		public FeedbackPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		// Page title
		@Override
		public CharSequence getPageTitle(int position) {
			// Position 0 is the pending tab; every other position, including 1, gets the completed
			// title, which mirrors the mapping in getItem.
			if (position == 0) {
				return LocalizedStrings.getFeedbacksTabPending();
			}
			return LocalizedStrings.getFeedbacksTabCompleted();
		}

		// Fragment for the given page
		@Override
		public Fragment getItem(int position) {

			Bundle b = new Bundle();
			if (position == 0) {
				// The page fragment reads its tab type under this argument key: position 0 gets
				// PENDING, any other position COMPLETED.
				b.putSerializable("FeedbackViewPager_Fragment.KEY_TAB_TYPE", FeedbackTab.PENDING);
			} else {
				b.putSerializable("FeedbackViewPager_Fragment.KEY_TAB_TYPE", FeedbackTab.COMPLETED);
			}
			Fragment fragment = ProductBase.getInstance().createSettingsFragment();
			fragment.setArguments(b);

			return fragment;
		}

		// Page count
		@Override
		public int getCount() {
			// Fixed at two, one page per FeedbackTab value.
			return 2;
		}
	}

	// endregion

	// region Private Methods

	/**
	 * Load banner for this feedback fragment
	 * @param v
	 */
	private void loadBanner(View v) {
		ImageView iv_banner = (ImageView) v.findViewById(ResourceIds.iv_banner);
		String bannerUrl = AppConfig.getEvaluationBannerPictureUrl();

		// When the configured banner URL is null or empty, the ImageView keeps its layout
		// visibility and gets no click handler.
		if (!TextUtils.isEmpty(bannerUrl)) {
			iv_banner.setVisibility(View.VISIBLE);

			ImageLoader.ImageRequest.create(iv_banner, bannerUrl).load();

			iv_banner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The link URL is read when the banner is tapped, not when the banner image is
					// loaded.
					AppUtils.UrlLauncher.forUrl(getActivity(), AppConfig.getEvaluationBannerLinkUrl()).launch();
				}
			});
		}
	}

	// endregion

	// region Over ridden Methods
	@Override
	public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(LayoutIds.fragment_tabstrip_pager, container, false);
		pager = (ViewPager) v.findViewById(ResourceIds.view_pager);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Uses the child fragment manager, so the page fragments belong to this fragment rather
		// than to the activity.
		FeedbackPagerAdapter adapter = new FeedbackPagerAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);

		PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) view.findViewById(ResourceIds.tabs);
		ViewUtils.styleTabStrip(tabStrip);
		tabStrip.setViewPager(pager);
		tabStrip.setShouldExpand(true);

		// Clear any pending tracker state
		if(ProductBase.getInstance().getSessionTracker().isDirty()) {
			// No callback is passed, so the result of the reset is not observed here.
			ProductBase.getInstance().getSessionTracker().reset((BooleanCallback) null);
		}

		loadBanner(view);
	}
	// endregion
}
