/*
 * Base for search lists. A query whose text differs from the last one goes to search, which turns
 * too-short text into null and hands it to startLoader in a Bundle. onCreateLoader reads the text
 * back and passes it to createLoader.
 */
package com.selbero.azimov.fragments;

import com.commonsware.cwac.merge.MergeAdapter;
import android.database.Cursor;
import android.os.Bundle;

import com.selbero.azimov.Plurals;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.util.CursorLoader;

import androidx.loader.content.Loader;

public abstract class SearchFragment2 extends BaseCursorFragment {
    public static class SearchQuery {
        public String text;

        public SearchQuery(String text) {
            this.text = text;
        }
    }

    /**
     * Last query
     */
    protected String currentQuery = null;

    // Abstract methods
    protected abstract void setupAdapter(MergeAdapter badapter);

    protected abstract void startLoader(Bundle args);

    protected abstract int getMinQueryLength();

    protected abstract CursorLoader createLoader(int id, String query);

    @Override
    protected void loadContent() {

        MergeAdapter adapter =  new MergeAdapter();
        setupAdapter(adapter);
        getListView().setAdapter(adapter);
        getListView().setFastScrollEnabled(false);
        setEmptyText(getString(StringResourceIds.no_result_found));
        setListShown(true);
    }

    protected void applyQuery(final SearchQuery query) {
        String text = query.text;
        // currentQuery starts null, so the first query always searches, while repeating the same
        // text does nothing.
        if(!text.equals(currentQuery)) {
            currentQuery = text;
            search(text);
        }
    }

    protected String buildResultsHeader(int count, String type) {
        // The count serves both as the plural selector and as the formatted number, and the joined
        // string is upper-cased, the type included.
        String quantity = getResources().getQuantityString(Plurals.x_results, count, count);
        return (quantity + getString(StringResourceIds.search_in) + type).toUpperCase();
    }

    public void search(String text) {
        // Only the length check uses the trimmed text. With a minimum of 3, "ab " trims to 2
        // characters and becomes null, while "abc " is passed on untrimmed.
        if(text.trim().length() < getMinQueryLength()) {
            text = null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("com.selbero.azimov.fragments.Se.LOADER_ARG_TEXT", text);
        startLoader(bundle);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Expects the bundle built by search, read under the same key.
        return createLoader(id, args.getString("com.selbero.azimov.fragments.Se.LOADER_ARG_TEXT"));
    }

}
