/*
 * Edits a set of tags held by a TagsController. The upper row shows the chosen tags as chips, and
 * the search field restarts a cursor loader that feeds the suggestion list. Picking a suggestion
 * adds it to the controller, and tapping a chip removes it. The controller reports changes through
 * onItemsChanged, which rebuilds the chips; this fragment listens only between onResume and
 * onPause. Save runs the controller's save on the disk thread, then refreshes the activity's lists
 * on the main thread.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.adapter.TagSuggestionAdapter;
import com.selbero.azimov.ads.TagsController;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.ItemRegistry;
import com.selbero.azimov.callbacks.ItemsListener;
import com.selbero.azimov.callbacks.Selectable;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.ListRefresher;
import com.selbero.azimov.view.MaxHeightScrollView;
import com.selbero.azimov.view.TagView;
import app.config.LocalizedStrings;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.Collection;

/**
 * Fragment displays top bar with available tags and allows user to select new tag
 */

public class TagSearchFragment extends BaseFragment2 implements ItemsListener, LoaderManager.LoaderCallbacks<Cursor> {
    private ViewGroup tagsHolder;
    private ListView suggestionList;
    private CursorAdapter suggestionAdapter;
    private EditText searchInput;
    private ItemRegistry presenter;
    /**
     * Set when a save starts; any later Save tap then returns early. It is volatile because it is
     * read on the main thread while the save runs on the disk thread.
     */
    private volatile boolean saving;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        final Nav nav = getNav();
        String sessionKey = (nav != null) ? nav.getSerial() : null;

        // Without a Nav serial, "-1" is used as the session key for the controller.
        if (TextUtils.isEmpty(sessionKey)) {
            sessionKey = "-1";
        }

        presenter = new TagsController(sessionKey);

        // findViews must run first, because the later steps use the fields it assigns; it assigns
        // nothing when the fragment has no view yet.
        findViews();
        setupScrollView();
        populateTags();
        setupSearch();
    }

    private void setupSearch() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                runSearch(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchInput.setHint(LocalizedStrings.getTagSearchPlaceholder());

        suggestionAdapter = new TagSuggestionAdapter(getAppContext(), null);
        // Starts a search with an empty query, so suggestions are loaded before the user types.
        runSearch("");
        suggestionList.setAdapter(suggestionAdapter);
        // The adapter's items must be Selectable. A picked tag is marked selected before it is
        // added, and the chips update through the controller's change callback.
        suggestionList.setOnItemClickListener((parent, view, position, id) -> {
            Selectable tag = (Selectable) parent.getItemAtPosition(position);
            tag.setSelected(true);
            presenter.addItem(tag);
        });
    }

    private void findViews() {
        View v = getView();
        if (v != null) {
            tagsHolder = (ViewGroup) v.findViewById(ResourceIds.layout_tags_holder);
            suggestionList = (ListView) v.findViewById(ResourceIds.list_auto_complete);
            searchInput = (EditText) v.findViewById(ResourceIds.txt_search_tags);
        }
    }

    private void setupScrollView() {
        final View v = getView();
        if (v == null) {
            return;
        }

        final MaxHeightScrollView layoutScroll = (MaxHeightScrollView) v.findViewById(ResourceIds.layout_scroll);
        layoutScroll.setMaxHeight(80);
        // Whenever the tag row lays out again, such as after a chip is added, the scroll view
        // jumps to the bottom so the newest row stays visible.
        tagsHolder.addOnLayoutChangeListener((v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> layoutScroll.fullScroll(View.FOCUS_DOWN));

    }

    private void populateTags() {
        for (Selectable tag : presenter.getItems()) {
            TagView tagView = createTagView(tag);
            tagsHolder.addView(tagView);
        }
    }

    /**
     * restartLoader with one fixed id replaces the previous query's loader on every keystroke. The
     * query travels under "args_search", which onCreateLoader reads back.
     */
    private void runSearch(String query) {
        Bundle args = new Bundle();
        args.putString("args_search", query);
        LoaderManager.getInstance(this).restartLoader(123542, args, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cancel only hides the keyboard and refreshes the lists; it does not save.
        ColorUtils.addMenuButton(menu, getString(StringResourceIds.cancel).toUpperCase(), v -> {
            AppUtils.hideFragmentKeyboard(TagSearchFragment.this);
            ListRefresher.refresh(getActivity());
        });
        // The label changes to "saving" before the guards, then a tap while a save is running, or
        // one made with no Nav, returns without saving.
        ColorUtils.addMenuButton(menu, getString(StringResourceIds.save).toUpperCase(), v -> {
            final TextView tv = (TextView) v;
            tv.setText(getString(StringResourceIds.saving).toUpperCase());
            AppUtils.hideFragmentKeyboard(TagSearchFragment.this);
            if (saving) {
                return;
            }
            if (getNav() == null) {
                return;
            }

            saving = true;

            ThreadManager.getDisk().execute(() -> {
                presenter.save();
                // The label reset and the refresh touch views and the activity, so they are posted
                // back to the main thread after the save finishes.
                AppUtils.runOnMainThread(() -> {
                    tv.setText(StringResourceIds.save);
                    ListRefresher.refresh(getActivity());
                });
            });
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_add_tags, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (presenter != null) {
            presenter.removeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration in onResume pairs with removal in onPause, so change callbacks arrive only
        // while the fragment is in the foreground.
        if (presenter != null) {
            presenter.addListener(this);
        }
    }

    @Override
    public void onStop() {
        AppUtils.hideFragmentKeyboard(this);
        super.onStop();
    }

    private TagView createTagView(final Selectable tag) {
        final TagView tv = new TagView(tag, getNav(), tagsHolder);
        tv.bind();
        // Removing a tag goes only to the controller; the chip disappears when onItemsChanged
        // rebuilds the row.
        tv.setOnClickListener(v -> presenter.removeItem(tag));
        return tv;
    }

    @Override
    public void onItemsChanged(Collection<Selectable> items) {
        // Rebuilds every chip from the controller's current items instead of changing single
        // views.
        tagsHolder.removeAllViews();
        populateTags();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Falls back to an empty query when the bundle has no search text.
        String query = args.getString("args_search", "");
        return presenter.searchTags(query);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        suggestionAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The null check covers a reset that arrives before setupSearch has created the adapter.
        if (suggestionAdapter != null) {
            suggestionAdapter.swapCursor(null);
        }
    }
}
