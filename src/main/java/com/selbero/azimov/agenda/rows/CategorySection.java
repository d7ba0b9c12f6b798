/*
 * Shows an item's categories as a vertical list of rows separated by thin divider lines, filled
 * from a cursor loader. createContentView builds the container and its view creator, creates the
 * adapter and starts the loader. onLoadFinished swaps the new cursor into the adapter, and
 * updateCategoryVisibility then shows or hides the container and posts a task that rebuilds the
 * rows and notifies the listener. The section reports HIDDEN until the adapter holds at least one
 * row.
 */
package com.selbero.azimov.agenda.rows;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.Controller;
import com.selbero.azimov.adapter.CategoryAdapter;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.Section;
import com.selbero.azimov.callbacks.ViewCreator;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.view.ListLinearLayout;

import androidx.loader.content.Loader;

public class CategorySection extends DetailsSection {

	CategoryAdapter categoryAdapter;

	public CategorySection(Cursor cursor, FragmentHolder holder, DataObject product) {
		super(cursor, holder, product);
	}

	private void initCategoryAdapter() {
		// The source follows the item's type: "event" gives "event_category", "event_type" gives
		// "event_type_category", and any other type falls back to "venue_category".
		String categorySource = item.isOfType("event") ? "event_category"
				: item.isOfType("event_type") ? "event_type_category"
						: "venue_category";
		// The adapter starts without a cursor and only gets one in onLoadFinished.
		categoryAdapter = new CategoryAdapter(context, null, categorySource);
		categoryAdapter.initialize();
	}

	private void updateCategoryVisibility() {
		// contentView is null until the content view has been built; until then nothing is shown,
		// hidden or rebuilt.
		if (contentView != null) {
			if (getVisibility() != Section.SectionVisibility.VISIBLE) {
				contentView.setVisibility(View.GONE);
			} else {
				contentView.setVisibility(View.VISIBLE);
			}

			// rebuild the list on the next event loop
			contentView.post(new Runnable() {

				@Override
				public void run() {
					rebuildList((ListLinearLayout) contentView);
					// The listener is notified inside the same posted task, after the rows have
					// been rebuilt.
					notifyListener();
				}
			});
		}
	}

	@Override
	public Section.SectionVisibility getVisibility() {
		// by default we assume the data has not loaded yet and we hide for now.
		Section.SectionVisibility result = Section.SectionVisibility.HIDDEN;
		// A null adapter (before createContentView) and an empty cursor both leave the section
		// HIDDEN.
		if (categoryAdapter != null && categoryAdapter.getCount() > 0) {
			result = Section.SectionVisibility.VISIBLE;
		}
		return result;
	}

	@Override
	public View createContentView(ViewGroup parent) {
		ListLinearLayout listContainer = new ListLinearLayout(getContext());
		ViewCreator viewCreator = new ViewCreator() {

			@Override
			public View createView(int pos, ViewGroup parent) {
				// After the cursor is swapped to null or closed, a blank View stands in for the
				// row so the container still gets one child per position.
				Cursor c = categoryAdapter.getCursor();
				if (c != null && !c.isClosed()) {
					return categoryAdapter.getView(pos, null, parent);
				} else {
					return new View(Controller.getAppContext());
				}
			}

			@Override
			public View createDivider() {
				Context appContext = Controller.getAppContext();
				View dv = new View(appContext);
				// The divider is a full-width line one pixel high, colored from
				// details_divider_line.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1);
				dv.setLayoutParams(lp);
				dv.setBackgroundColor(ContextCompat.getColor(appContext, ColorRes.details_divider_line));
				return dv;
			}
		};

		listContainer.setViewCreator(viewCreator);
		listContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		listContainer.setOrientation(LinearLayout.VERTICAL);

		// init the category adpater
		initCategoryAdapter();

		// start the data loader
		startLoader();

		// return the resulting view
		return listContainer;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return item.getCategoryLoader(context);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		super.onLoadFinished(loader, data);
		// categoryAdapter is not null-checked here, so the loader must only be started after
		// createContentView has created the adapter, as it does.
		categoryAdapter.changeCursor(data);
		updateCategoryVisibility();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// A reset can arrive before the adapter was ever created, hence the check.
		if (categoryAdapter != null) {
			categoryAdapter.changeCursor(null);
		}
	}

	private void rebuildList(ListLinearLayout container) {
		// Clearing first keeps repeated loads from appending a second copy of the rows; with 3
		// categories, addItemViews(0, 3) then creates rows for positions 0 to 2.
		if (container.getChildCount() > 0) {
			container.removeAllViews();
		}
		container.addItemViews(0, categoryAdapter.getCount());
	}
}
