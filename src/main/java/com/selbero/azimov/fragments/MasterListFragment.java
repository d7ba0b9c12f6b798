/*
 * Master-pane list that swaps each loaded cursor into cursorAdapter, shows the list and then lets
 * the base class decide on the empty view from the row count.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;

import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.FragmentHost;
import com.selbero.azimov.model.FragmentMode;

import androidx.loader.content.Loader;

public abstract class MasterListFragment extends ListWithAdBannersFragment implements FragmentHost {

    protected int selectedPosition = -1;
    protected BaseCursorAdapter cursorAdapter;

    @Override
    public FragmentMode getMode() {
        return FragmentMode.MASTER;
    }

    @Override
    public CharSequence getTitle() {
        Nav navigation = getNavigationArgs();
        // Falls back to an empty title when no navigation arguments are set.
        return navigation != null ? navigation.getTitle() : "";
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The cursor is swapped in before the list is shown; with a null cursorAdapter only
        // visibility changes.
        if(cursorAdapter != null) {
            cursorAdapter.setCursor(data);
        }

        // shows the list directly if the fragment is resumed
        if(isResumed()) {
            setListShown(true);
        } else {
            showContent(true);
        }

        super.onLoadFinished(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The cursor is cleared only while the activity is still running.
        if(getActivity() != null && !getActivity().isFinishing() && cursorAdapter != null) {
            cursorAdapter.setCursor(null);
        }
    }

    @Override
    public boolean isAttached() {
        return false;
    }

}
