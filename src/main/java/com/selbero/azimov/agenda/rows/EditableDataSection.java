package com.selbero.azimov.agenda.rows;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.adapter.DataExtensionAdapter;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.Logger;

import androidx.loader.content.Loader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * An editable data extension section whose current value is exposed as a form value.
 */
public class EditableDataSection extends LinkSection implements FormValuesSource {

	public EditableDataSection(Cursor cursor, FragmentHolder host, DataObject item) {
		super(cursor, host, item);
	}

	@Override
	public Map<? extends String, ? extends String> getFormValues() {
		// Keys come from column 3 of the section cursor.
		final String fieldKey = getFieldKey();
		String value = getValue();

		// create map
		Map<String, String> data = new HashMap<String, String>();
		// if we have a key and a value
		if (AppUtils.hasText(fieldKey) && value != null) {
			// format the value based on the action type
			String encoded = formatValue(value);
			// Empty strings are still submitted; only a blank key or a null value skips the entry.
			data.put(fieldKey, encoded);
		}

		return data;
	}

	@Override
	protected BaseCursorAdapter createAdapter() {
		// create
		DataExtensionAdapter subAdapter = (DataExtensionAdapter) super.createAdapter();
		// Null when the activity is gone; edit mode is then left unset.
		if (subAdapter != null) {
			subAdapter.enableEditMode();
		}

		// get adapter
		return subAdapter;
	}

	@Override
	public SectionVisibility getVisibility() {
		// always visible
		return SectionVisibility.VISIBLE;
	}

	// ----------
	// GETTERS
	// ----------

	/**
	 * Return the key of this section.
	 * 
	 * @return the key.
	 */
	public String getFieldKey() {
		// Same value as getKey; it is the form field name.
		return this.key;
	}

	/**
	 * Return the current edited value of this section
	 */
	public String getValue() {
		// data extension adapter
		DataExtensionAdapter subAdapter = (DataExtensionAdapter) adapter;
		// the value
		String value = "";
		// by default check the value
		value = readViewText(subAdapter, value);
		// otherwise check for answers
		if (TextUtils.isEmpty(value)) {
			// Radio answers are consulted only when the title view gives no text.
			value = readAnswer(subAdapter, value);
		}

		// get value
		return value;
	}

	/**
	 * Formats the raw adapter value depending on the action type that is set.
	 * 
	 * @param rawValue
	 *            the raw value.
	 * @return
	 *         the formatted value.
	 */
	private String formatValue(String rawValue) {
		// Only the social and web row kinds get a scheme added; other kinds are submitted as
		// typed.
		String styleRequirements = rawValue;
		switch (actionType) {
		// depending on if we are linking to a url or some other formatted string:
		case ACTION_WEB:
		case ACTION_LINKEDIN:
		case ACTION_FACEBOOK:
		case ACTION_TWITTER:
			// ensure https scheme is present
			styleRequirements = AppUtils.withHttpsScheme(styleRequirements);
			break;
		default:
			break;
		}

		return styleRequirements;
	}

	/**
	 * Read the answer selected by the user.
	 * 
	 * @param subAdapter
	 *            the data extension adapted, which holds references to the currently selected answer.
	 * @param value
	 *            the old value.
	 * @return
	 *         the answer at the index read from the checked radio button, otherwise the given value.
	 */
	private String readAnswer(DataExtensionAdapter subAdapter, String value) {
		// Null unless the adapter built an answer group for this row.
		RadioGroup radios = subAdapter.getAnswersGroup();
		// only an answers group has a
		// selection to read
		if (radios != null) {
			try {
				// get the list of possible answers
				JSONArray answers = styleOptions.getJSONArray("answers");

				// get the radiobutton id
				final int checkedId = radios.getCheckedRadioButtonId();
				// find the radionbutton within the radiogroup
				View checked = radios.findViewById(checkedId);
				// if the new button is checked
				if (checked != null) {
					// get the index
					// from the button tag
					int index = ((Integer) checked.getTag(ResourceIds.tag_answer_index)).intValue();
					// if we have an answer
					if (index >= 0) {
						// read the answer
						// at that index
						value = answers.getString(index);
					}
				}
			} catch (JSONException err) {
				// A missing "answers" array or an out-of-range index is logged and the incoming
				// value is returned.
				Logger.error("EditableDataExtensionSection", "JSON ERROR", err);
			}
		}

		return value;
	}

	/**
	 * Read the text of the adapter's title view.
	 * 
	 * @param subAdapter
	 *            the data extension adapter.
	 * @param value
	 *            the value (currently empty if no editable text found).
	 * @return
	 *         the edited text
	 */
	private String readViewText(DataExtensionAdapter subAdapter, String value) {
		// The adapter's title view holds the editable text in edit mode.
		TextView text = subAdapter.getTitleView();
		if (text != null) {
			return text.getText().toString();
		}
		return value;
	}

	// ----------
	// LOADER
	// ----------

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// if there are data rows
		// call into the parent
		if (data.getCount() > 0) {
			// Assumes a non-null cursor; a null data argument throws here.
			super.onLoadFinished(loader, data);
		}
		// otherwise if there are not
		// data rows
		else {
			// create dummy cursor
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "value", "title", "subtitle", "link", "picture_url", "table_name", "serial_ref" }, 1);

			// add a new row with
			// an empty value
			cursor.addRow(new Object[] {
					// the id
					-1,
					// the value
					"",
					// the title
					"",
					// the subtitle
					"",
					// the link url
					"",
					// no picture url,
					"",
					// no table name
					"",
					// no serial ref
					-1 });

			// initialize the adapter
			// and provide a cursor
			// to the list view
			if (null != adapter) {
				// A blank row keeps an editor on screen so a value can be entered even when
				// nothing was stored.
				adapter.swapCursor(cursor);
			}

			// refresh views
			refreshViews();
		}
	}
}
