package com.selbero.azimov.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.util.AppUtils;

import app.config.AppConfig;

/**
 * Search field fragment. Typed text reaches listeners only as a SearchFragment2.SearchQuery posted
 * on the EventBus after a debounce delay, never directly.
 */
public class SearchBarFragment extends Fragment {

	/**
	 * Extra for search hint
	 */
	public static String searchHintExtra = "com.selbero.azimov.fragments.Search_Bar_F.EXTRA_SEARCH_HINT";

	/**
	 * Hint
	 */
	private String hint = "";

	/**
	 * If the search should be applied when the text is changed
	 */
	private boolean searchOnTextChange = true;

	/**
	 * Whether focus has been requested
	 */
	private boolean focusRequested;

	/**
	 * Navigation
	 */
	private Nav navigation;

	/**
	 * Edit text
	 */
	public EditText searchEdit;

	/**
	 * Delay
	 */
	private final long delayMillis = (long) (AppConfig.getSearchAutomaticExecutionDelay() * 1000f);


	/**
	 * Posts the search query once delayMillis has passed
	 */
	@SuppressLint("HandlerLeak")
	private Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// make sure the activity is still alive
			final Activity activity = getActivity();
			// Delayed messages can arrive after the host has gone away, so a pending search is
			// dropped instead of being posted for a finishing activity.
			if (activity == null || activity.isFinishing()) {
				return;
			}

			switch (msg.what) {
				case 0:
					// What 0 is the only message type used. Its obj is the text captured when the
					// search was scheduled, not the text at delivery time.
					EventBus.post(new SearchFragment2.SearchQuery(((String) msg.obj)));
					break;
			}
		}
	};

	/**
	 * The current search text
	 */
	private String query = "";

	/**
	 * Schedule a search
	 */
	private void scheduleSearch() {
		String text;
		// get the text
		text = searchEdit.getText().toString();

		// post the search after the delay
		searchHandler.removeMessages(0);
		Message msg = Message.obtain(searchHandler, 0, text);
		searchHandler.sendMessageDelayed(msg, delayMillis);
	}

	/**
	 * Update the search text
	 */
	private void updateSearchText() {
		// get the navigation
		final Nav nav = getNavigation();

		// update
		if (TextUtils.isEmpty(query) && nav != null) {
			// The navigation query only seeds the field when nothing has been typed yet. A query
			// kept from an earlier view of this same instance wins.
			query = nav.getSearchQuery();
		}

		// update
		searchEdit.setText(query);

		// schedule
		scheduleSearch();
	}

	/**
	 * Create a new instance for SearchBar with a specific hint for the search
	 * field.
	 *
	 * @param hint The local search hint override
	 * @return #SearchBarFragment instance
	 */
	public static SearchBarFragment newInstance(final String hint) {
		SearchBarFragment f = new SearchBarFragment();
		Bundle args = new Bundle();
		args.putString(SearchBarFragment.searchHintExtra, hint);
		f.setArguments(args);

		return f;
	}

	/**
	 * Get the navigation
	 *
	 * @return #Nav if set, otherwise NULL
	 */
	protected Nav getNavigation() {
		if (navigation == null) {
			Bundle args = getArguments();
			if (args != null) {
				Uri uri = args.getParcelable("navigation");
				if (uri != null) {
					navigation = new Nav(uri);
				}
			}
		}
		return navigation;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// find the search field
		searchEdit = (EditText) getView().findViewById(ResourceIds.search_edit);
		searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// apply the hint
		searchEdit.setHint(hint);
		// request focus on this field
		searchEdit.requestFocus();

		// add handler
		if (searchOnTextChange)
			searchEdit.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Query is updated only for non-empty text, so after clearing, query still
					// holds the last non-empty value.
					if (s.length() == 0) {
						searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					} else {
						searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						query = s.toString();
					}
					// A search is scheduled even for empty text, so clearing the field posts an
					// empty query.
					scheduleSearch();
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {

				}
			});

		// handle searching
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// actionId ime_action_search 3
				if (actionId == 3) {
					// hide the keyboard
					AppUtils.hideKeyboard(getActivity(), getView());

					// search if the search only happens on enter
					if (!searchOnTextChange) {
						scheduleSearch();
					}
					return true;
				}
				return false;
			}
		});

		// close
		final ImageButton search_clear = (ImageButton) getView().findViewById(
				ResourceIds.search_clear);
		search_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first press on a non-empty field clears it, and the text watcher then
				// schedules the empty search. Only when the field is already empty does the
				// fragment manager get called.
				if (searchEdit != null && searchEdit.getText().toString().equals("")) {
					getFragmentManager().popBackStack();
				} else {
					searchEdit.setText("");
				}
			}
		});

		// update the text
		updateSearchText();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// check if on text change is disabled
		Bundle args = getArguments();
		if (args != null) {
			// When this extra is absent, the field keeps its default of searching on every text
			// change.
			if (args.containsKey("com.selbero.azimov.fragments.Search_Bar_F.EXTRA_SEARCH_ON_TEXT_CHANGE")) {
				searchOnTextChange = args.getBoolean("com.selbero.azimov.fragments.Search_Bar_F.EXTRA_SEARCH_ON_TEXT_CHANGE");
			}
		}

		// check if a hint is set
		if (args != null) {
			if (args.containsKey(searchHintExtra)) {
				hint = args.getString(searchHintExtra);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.fragment_searchbar, container, false);
	}

	@Override
	public void onPause() {
		// hide the keyboard
		AppUtils.hideKeyboard(getActivity(), getView());
		// cancel the search handler
		searchHandler.removeMessages(0);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// request focus
		if (!focusRequested)

		{
			focusRequested = true;
			searchEdit.requestFocus();
			AppUtils.showKeyboard(getActivity(), searchEdit);
		}
	}
}
