package com.selbero.azimov.agenda.rows;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.adapter.DataExtensionAdapter;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.content.DataObject;

import androidx.loader.content.Loader;

/**
 * A section backed by a {@link DataExtensionAdapter}. When the style options carry a "url" or a
 * "feedback_set" entry, the single row is built from that value instead of being loaded.
 */
public class LinkSection extends ListSection {
	/**
	 * Column 3 of the section cursor; stays empty only if the constructor is never reached, since
	 * it is overwritten right after the parent reads the other columns.
	 */
	protected String key = "";

	public LinkSection(Cursor cursor, FragmentHolder host, DataObject item) {
		super(cursor, host, item);

		// Read after super so the parent has already validated and consumed columns 1, 2, 4 and 6
		// of the same cursor row.
		key = this.cursor.getString(3);
	}

	/**
	 * True when neither link option is present, meaning the row content has to come from the
	 * loader.
	 */
	private boolean lacksLinks() {
		return !(styleOptions.has("url") || styleOptions.has("feedback_set"));
	}

	@Override
	protected void startLoader() {
		// only load the loader if we don't have link
		// attributes
		if (lacksLinks()) {
			// With a "url" or "feedback_set" option the row is synthesised in createAdapter, so no
			// loader is started and no load can overwrite it.
			super.startLoader();
		}
	}

	@Override
	protected BaseCursorAdapter createAdapter() {
		// delegate
		BaseCursorAdapter adapter = createDataExtensionAdapter();
		// do we have one?
		if (adapter != null) {
			// reset the adapter before swapping
			// in a single row cursor
			adapter.reset();

			// get the URL
			if (styleOptions.has("url")) {
				// create a matrix cursor
				MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "value", "title", "subtitle", "link", "picture_url", "table_name", "serial_ref" }, 1);

				// add our row entry
				cursor.addRow(new Object[] {
						// the id
						-1,
						// the key value
						styleOptions.optString("url", ""),
						// the title
						"",
						// the subtitle
						"",
						// the link_url
						"",
						// no picture
						"",
						// no table name
						"",
						// the serial ref of the item
						item.getSerial() });

				// swap the adapter
				adapter.swapCursor(cursor);
			} else if (styleOptions.has("feedback_set")) {
				// create a matrix cursor
				MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "value", "title", "subtitle", "link", "picture_url", "table_name", "serial_ref" }, 1);

				// add our row entry
				cursor.addRow(new Object[] {
						// the id
						-1,
						// the key value
						styleOptions.optString("feedback_set", ""),
						// the title
						"",
						// the subtitle
						"",
						// the link_url
						"",
						// no picture
						"",
						// no table name
						"",
						// the serial ref of the item
						item.getSerial() });

				// swap the adapter
				adapter.swapCursor(cursor);
			}
		}

		// return
		return adapter;
	}

	/**
	 * Returns null when the activity reference has been cleared, so callers must handle a missing
	 * adapter.
	 */
	protected DataExtensionAdapter createDataExtensionAdapter() {
		// get the activity
		FragmentActivity activity = getActivity();
		// if absent
		if (null == activity)
			return null;

		// create the adapter
		return new DataExtensionAdapter(activity, null, title, actionType, false, key, styleOptions, item);
	}

	public String getKey() {
		return key;
	}

	@Override
	public void reload() {
		// reload by restarting the loader
		startLoader();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The loader is chosen by the column-3 key, so each key yields its own data set from the
		// item.
		return item.loaderFor(key);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// delegate
		super.onLoadFinished(loader, data);
	}
}
