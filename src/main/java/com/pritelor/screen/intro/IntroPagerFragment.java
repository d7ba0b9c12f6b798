/*
 * Hosts the intro pager: a ViewPager of IntroFragment pages, a dot indicator, a skip link, and a
 * bottom bar that shows either a negative action label or an arrow. onViewCreated finds the views;
 * onActivityCreated then wires the listeners, creates the adapter and asks the IntroPresenter to
 * load pages. The presenter calls back through RoleContract with showPages, setCurrentPage and
 * finishIntro. Each page swipe is stored in the presenter as the current position and refreshes
 * the indicator, bottom bar and skip link. The presenter's position is restored in onCreate and
 * saved with the instance state.
 */
package com.pritelor.screen.intro;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pritelor.core.fragment.PresenterFragment;
import com.pritelor.core.view.DotIndicatorView;
import com.selbero.azimov.ColorRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.content.DbMigration;
import com.selbero.azimov.content.DbMigration.DisplayMode;
import com.selbero.azimov.content.DbMigration.IntroType;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.content.ThemeResources;

import app.core.view.BaseFragment;
import app.config.AppConfig;

import java.io.Serializable;
import java.util.List;

public class IntroPagerFragment extends PresenterFragment implements RoleContract {

	private ViewPager pager;
	private IntroPagerAdapter adapter;

	private TextView skipView;

	private TextView negativeActionView;
	private ImageView arrowView;

	private DotIndicatorView dotIndicator;

	private void onPageChanged(int position) {
		((IntroPresenter) getPresenter()).setCurrentPosition(position);
		// The position is stored in the presenter first, so the skip check inside setCurrentPage
		// sees the new page.
		setCurrentPage(position);
	}

	private void hideActionViews() {
		arrowView.setVisibility(View.INVISIBLE);
		negativeActionView.setVisibility(View.GONE);
	}

	private void updateActionViews(int position) {
		DbMigration migration = this.adapter.getPage(position);
		if (migration != null) {
			String negativeButtonText = migration.getNegativeLabel();
			// The bar is hidden for PLAIN pages, for the last page, or when the bottom-bar
			// negative button is disabled; otherwise a non-empty negative label is shown as text,
			// and if the label is empty the arrow is shown instead.
			if (migration.getDisplayMode() == DisplayMode.PLAIN || !AppConfig.isIntroEnableBottomBarNegativeButton() ||
					migration.isLast()) {
				hideActionViews();
			} else if (!TextUtils.isEmpty(negativeButtonText) && DisplayMode.PLAIN != migration.getDisplayMode()) {
				arrowView.setVisibility(View.GONE);
				negativeActionView.setVisibility(View.VISIBLE);
				negativeActionView.setText(negativeButtonText);
			} else {
				arrowView.setVisibility(View.VISIBLE);
				negativeActionView.setVisibility(View.GONE);
			}
		} else {
			// A position with no page ends the intro; for example, an empty page list ends it as
			// soon as showPages calls setCurrentPage(0).
			finishIntro();
		}
	}

	private void hideSkip() {
		skipView.setVisibility(View.INVISIBLE);
	}

	private void updateSkipVisibility(int position) {
		boolean visible = false;

		IntroPresenter presenter = (IntroPresenter) getPresenter();
		// Shown only when the presenter's current page is not marked last and the position is not
		// the last index; for example, with 3 pages, positions 0 and 1 show it.
		if (!presenter.isCurrentPageLast() && position != presenter.getLastIndex()) {
			visible = true;
		}

		if (visible) {
			showSkip();
		} else {
			hideSkip();
		}
	}

	private void loadPages() {
		((IntroPresenter) getPresenter()).loadPages();
	}

	private void showSkip() {
		// Skip stays hidden unless the skip-all config flag is on.
		if (AppConfig.isIntroEnableSkipAll()) {
			skipView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showPages(List<DbMigration> migrations) {
		this.adapter.setPages(migrations);
		// Re-applies the presenter's position after the pages change; getCurrentPosition clamps it
		// to the new list.
		setCurrentPage(((IntroPresenter) getPresenter()).getCurrentPosition());
	}

	@Override
	protected BaseFragment createView() {
		return getIntroView();
	}

	@Override
	public void setCurrentPage(int position) {
		this.dotIndicator.setCurrentItem(position);
		updateActionViews(position);
		updateSkipVisibility(position);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View view = getView();
		ThemeResources.DrawableBuilder background = ThemeResources.DrawableBuilder.of(getContext());
		background.withResource(ColorRes.intro_bg);
		// Paints the root view with the intro_bg theme color.
		ResourceLookup.applyBackground(view, background.build());

		if (AppConfig.isIntroEnableSkipAll()) {
			skipView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((IntroPresenter) getPresenter()).goToLastPage();
				}
			});
		}

		// The label and the arrow both advance through the presenter's onNext; without this flag
		// the bar stays hidden.
		if (AppConfig.isIntroEnableBottomBarNegativeButton()) {
			View.OnClickListener onNextClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((IntroPresenter) getPresenter()).onNext();
				}
			};
			this.negativeActionView.setOnClickListener(onNextClickListener);
			this.arrowView.setOnClickListener(onNextClickListener);
		} else {
			hideActionViews();
		}

		// Uses the child fragment manager, so the page fragments belong to this fragment.
		this.adapter = new IntroPagerAdapter(getChildFragmentManager());
		this.pager.setAdapter(this.adapter);

		// The indicator is attached after setAdapter so it can see the adapter.
		this.dotIndicator.setViewPager(pager);
		this.pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				onPageChanged(position);
			}
		});
		// Runs last because the async result calls showPages, which needs the adapter and views to
		// be ready.
		loadPages();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((IntroPresenter) getPresenter()).restoreState(savedInstanceState);
		// Registers this fragment as having an options menu.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.fragment_intro_pager, container, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		((IntroPresenter) getPresenter()).saveState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.skipView = (TextView) view.findViewById(ResourceIds.tv_skip);
		this.negativeActionView = (TextView) view.findViewById(ResourceIds.tv_negative_action);
		this.arrowView = (ImageView) view.findViewById(ResourceIds.iv_intro_arrow);
		this.dotIndicator = (DotIndicatorView) view.findViewById(ResourceIds.div_indicator);
		this.pager = (ViewPager) view.findViewById(ResourceIds.pager);
	}

	@Override
	public boolean handleBackPressed() {
		// Consumes back only on the last page; on other pages LoaderIntroActivity sets result 342
		// and goes back.
		return ((IntroPresenter) getPresenter()).isCurrentPageLast();
	}

	@Override
	protected IntroPresenter createPresenter() {
		Bundle args = getArguments();
		Serializable type = args.getSerializable("ARG_PAGE");
		// A missing argument, or one of another type, gives a null type, and the presenter then
		// loads no pages.
		return new IntroPresenter(type instanceof IntroType ? (IntroType) type : null);
	}

	public static IntroPagerFragment newInstance(IntroType type) {
		Bundle args = new Bundle();
		args.putSerializable("ARG_PAGE", type);

		IntroPagerFragment introFragment = new IntroPagerFragment();
		introFragment.setArguments(args);
		return introFragment;
	}

	@Override
	public void finishIntro() {
		Activity activity = getActivity();
		if (activity instanceof LoaderIntroActivity) {
			// Ends with result 342 only when hosted by LoaderIntroActivity; in any other activity
			// nothing happens.
			activity.setResult(342);
			activity.finish();
		}
	}

	@Override
	protected boolean shouldRegisterBus() {
		return false;
	}

	protected RoleContract getIntroView() {
		return this;
	}
}
