/*
 * Holds the intro page list and the current position for a RoleContract view. loadPages fetches
 * pages for the intro type on the disk executor and keeps the full list. It filters that list to
 * enabled pages, stopping at the first page marked last, and hands the result to the view. onNext
 * and NextIntroPageEvent mark the current page shown and move to the page that follows it by
 * order, ending the intro once past the end. The presenter listens on EventBus only while a view
 * is attached.
 */
package com.pritelor.screen.intro;

import android.os.AsyncTask;
import android.os.Bundle;

import com.selbero.azimov.content.DbMigration;
import com.selbero.azimov.content.DbMigration.IntroType;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.services.ThreadManager;

import com.squareup.otto.Subscribe;
import app.core.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

class IntroPresenter extends BasePresenter<RoleContract> {
	/**
	 * A null type makes loadPages deliver an empty list.
	 */
	private final IntroType introType;
	private List<DbMigration> filteredPages = new ArrayList<>();
	private int currentPosition = 0;
	private List<DbMigration> pages = new ArrayList<>();

	IntroPresenter(IntroType type) {
		this.introType = type;
	}

	int getLastIndex() {
		// Gives -1 for an empty list.
		return this.filteredPages != null ? this.filteredPages.size() - 1 : 0;
	}

	boolean isCurrentPageLast() {
		// Uses the clamped position, so a stale position still checks the last page.
		return !this.filteredPages.isEmpty() && this.filteredPages.get(getCurrentPosition()).isLast();
	}

	void loadPages() {
		AsyncTask<IntroType, Void, List<DbMigration>> introFetcher = new AsyncTask<IntroType, Void, List<DbMigration>>() {
			@Override
			protected List<DbMigration> doInBackground(IntroType... types) {
				IntroType type = types[0];
				List<DbMigration> intros = new ArrayList<>();
				return type != null ? DbMigration.fetchIntros(type) : intros;
			}

			@Override
			protected void onPostExecute(List<DbMigration> result) {
				super.onPostExecute(result);
				RoleContract view = IntroPresenter.this.getView();
				// If the view detached before the fetch finished, the result is dropped and the
				// stored lists stay unchanged.
				if (view != null) {
					IntroPresenter.this.pages = result;
					IntroPresenter.this.filteredPages = IntroPresenter.this.filterEnabledPages(IntroPresenter.this.pages);
					view.showPages(IntroPresenter.this.filteredPages);
				}
			}
		};
		Executor executor = ThreadManager.getDisk().getExecutor();
		IntroType[] introTypeArr = new IntroType[1];
		introTypeArr[0] = this.introType;
		introFetcher.executeOnExecutor(executor, introTypeArr);
	}

	void goToLastPage() {
		RoleContract view = getView();
		if (view == null) {
			return;
		}
		if (this.filteredPages != null) {
			view.setCurrentPage(getLastIndex());
		}
	}

	void onNext() {
		updatePages(this.filteredPages);
	}

	@Subscribe
	public void onNextIntroPage(NextIntroPageEvent event) {
		RoleContract view = getView();
		if (view != null) {
			// reuseFiltered advances within the current list; otherwise the full fetched list is
			// filtered again, shown, and then advanced within.
			if (event.reuseFiltered) {
				onNext();
				return;
			}
			List<DbMigration> introPages = filterEnabledPages(this.pages);
			view.showPages(introPages);
			updatePages(introPages);
		}
	}

	int getCurrentPosition() {
		// A position at or past size is clamped to the last index of a non-empty list.
		if (!this.filteredPages.isEmpty() && this.currentPosition >= this.filteredPages.size()) {
			this.currentPosition = this.filteredPages.size() - 1;
		}
		return this.currentPosition;
	}

	void setCurrentPosition(int position) {
		this.currentPosition = position;
	}

	void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// A missing key falls back to position 0.
			this.currentPosition = savedInstanceState.getInt("ARG_POSITION", 0);
		}
	}

	private List<DbMigration> filterEnabledPages(List<DbMigration> intros) {
		List<DbMigration> fillteredList = new ArrayList<>();
		for (int i = 0; i < intros.size(); i++) {
			DbMigration introPage = intros.get(i);
			// Pages whose display mode is not enabled are skipped.
			if (introPage.getDisplayMode().isEnabled()) {
				fillteredList.add(introPage);
				// Pages after the last one are not shown.
				if (introPage.isLast()) {
					return fillteredList;
				}
			}
		}
		return fillteredList;
	}

	private void updatePages(List<DbMigration> migrations) {
		RoleContract view = getView();
		if (view == null) {
			return;
		}
		// Stays 0 when no page has an order equal to or above the current page's order, which
		// restarts at the first page.
		int newPosition = 0;
		if (this.filteredPages != null && migrations != null) {
			DbMigration currentPage = this.filteredPages.get(getCurrentPosition());
			currentPage.markShown();
			int beaconOrder = currentPage.getOrder();
			// Continue after the current page, or at the first page ordered after it.
			for (int i = 0; i < migrations.size(); i++) {
				int order = migrations.get(i).getOrder();
				if (beaconOrder == order) {
					// For example, with orders [1,2,4], current order 2 gives position 2; current
					// order 3, which is not in the list, stops at order 4 and also gives position
					// 2.
					newPosition = i + 1;
					break;
				}
				if (order > beaconOrder) {
					newPosition = i;
					break;
				}
			}
		}
		this.filteredPages = migrations;
		// Past the last index (for example position 3 in a 3-page list), every page is marked
		// shown and the intro ends.
		if (newPosition > getLastIndex()) {
			for (DbMigration page : this.filteredPages) {
				page.markShown();
			}
			view.finishIntro();
			return;
		}
		this.currentPosition = newPosition;
		view.setCurrentPage(this.currentPosition);
	}

	@Override
	public void attachView(RoleContract view) {
		super.attachView(view);
		// Subscribes after attaching, so events reach a presenter that has a view.
		EventBus.instance.register(this);
	}

	@Override
	public void detachView() {
		super.detachView();
		EventBus.instance.unregister(this);
	}

	public void saveState(Bundle outState) {
		if (outState != null) {
			// Stored as a boxed Integer, which getInt in restoreState reads back.
			outState.putSerializable("ARG_POSITION", this.currentPosition);
		}
	}
}
