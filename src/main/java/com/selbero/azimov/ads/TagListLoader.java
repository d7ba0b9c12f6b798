/*
 * Shows the attendees that match a tag filter by chaining two cursor loaders. onStart restarts the
 * tag loader (id 1232). When its cursor arrives, the serials in its first column are joined with
 * commas and passed in a bundle to the attendee loader (id 122), and the adapter swaps in that
 * loader's cursor. attachHeader adds a non-clickable TagView for the filter above the list. Other
 * lifecycle calls are handed to LifecycleUtils, and getView returns null.
 */
package com.selbero.azimov.ads;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.adapter.ListAdapter2;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.FragmentHost;
import com.selbero.azimov.callbacks.ListController;
import com.selbero.azimov.callbacks.LifecycleUtils;
import com.selbero.azimov.callbacks.Selectable;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.TagRepository;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.view.TagView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public class TagListLoader implements ListController, LoaderManager.LoaderCallbacks<Cursor> {

	private Selectable tagFilter;

	private final ListAdapter2 adapter;

	private final Nav dataSource;

	private final Context context;

	private final LoaderManager loaderManager;

	private TagRepository tagRepository;

	/**
	 * Constructor
	 */
	public TagListLoader(LoaderManager manager, Selectable selectable, FragmentHost host) {
		this.context = host.getContext();
		this.dataSource = host.getNav();
		this.adapter = new ListAdapter2(host.getActivity());
		this.tagRepository = new TagRepository();
		this.tagFilter = selectable;

		this.loaderManager = manager;
	}

	/**
	 * Show add tag header
	 * 
	 * @param list
	 */
	@Override
	public void attachHeader(ViewGroup list) {

		// Padding of 10 dp, converted to pixels, on all four sides of the list.
		int margin = AppUtils.dipToPx(10);
		list.setPadding(margin, margin, margin, margin);

		// Inflating with attach set to true returns the list itself, so the holder is looked up
		// inside the list.
		ViewGroup container = (ViewGroup) LayoutInflater.from(context)
				.inflate(LayoutIds.header_tag_list, list, true)
				.findViewById(ResourceIds.layout_tag_holder);

		TagView tag = new TagView(tagFilter, dataSource, null);
		// The header tag is for display only, so its clicks are removed.
		tag.setOnClickListener(null);
		tag.setClickable(false);

		container.addView(tag);
	}

	/**
	 * Starts loading the tags
	 */
	@Override
	public void onStart() {
		// restartLoader drops any earlier result, so the tags are queried again on every start.
		loaderManager.restartLoader(1232, null, this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public BaseAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void onDestroy() {
		LifecycleUtils.onDestroy(this);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LifecycleUtils.onCreate(this, savedInstanceState);
	}

	@Override
	public void setBottomBar(BottomBarView pageViewHolder) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		LifecycleUtils.onSaveInstanceState(this, outState);

	}

	@Override
	public boolean onBackPressed() {
		return LifecycleUtils.onBackPressed(this);
	}

	@Override
	public void onRestoreInstanceState(Bundle outState) {
		LifecycleUtils.onRestoreInstanceState(this, outState);
	}

	@Override
	public void onStop() {
		LifecycleUtils.onStop(this);
	}

	@Override
	public void onPause() {
		LifecycleUtils.onPause(this);
	}

	@Override
	public void onResume() {
		LifecycleUtils.onResume(this);
	}

	@Override
	public void onDestroyView() {
		LifecycleUtils.onDestroyView(this);
	}

	@Override
	public View getView() {
		return null;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

		// An unknown id gets an empty cursor loader rather than null.
		switch (id) {
			case 1232:
				return tagRepository.createLoader(tagFilter);
			case 122:
				// The attendee loader needs the serials bundle; queueSerials always provides it.
				return Attendee.createLoader(context, bundle.getString("extra_serials"));
		}
		return CursorLoader.createEmpty(context);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		switch (loader.getId()) {
			case 122:
				if (adapter != null) {
					adapter.changeCursor(cursor);
				}

				return;

			// The tag cursor is never shown; it only feeds the attendee query.
			case 1232:
				queueSerials(cursor);
				return;
		}

	}

	/**
	 * Collects the tag serials and loads the matching attendees
	 * 
	 * @param cursor
	 */
	protected void queueSerials(Cursor cursor) {
		// Rows are read from the cursor's current position: serials "a", "b" and "c" become
		// "a,b,c". An empty cursor gives "" and still restarts the attendee loader.
		StringBuilder serialBuilder = new StringBuilder();
		while (cursor.moveToNext()) {
			if (serialBuilder.length() != 0) {
				serialBuilder.append(",");
			}
			serialBuilder.append(cursor.getString(0));
		}
		// Pass the serials on to the attendee loader
		Bundle bundle = new Bundle();
		bundle.putString("extra_serials", serialBuilder.toString());
		// The loader is restarted rather than initialized because the bundle of serials changes
		// with each tag result.
		loaderManager.restartLoader(122, bundle, this);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Only the attendee cursor is held by the adapter, so only its reset clears the list.
		switch (loader.getId()) {
			case 122:
				if (adapter != null) {
					adapter.changeCursor(null);
				}
		}

	}
}
