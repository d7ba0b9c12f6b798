/*
 * Shows map regions from a cursor loader in a dialog, and tapping any row dismisses it.
 * onLoadState sets the title, wraps the region adapter in a merge adapter, applies it and starts
 * loader 0. onLoadFinished then hands that loader's cursor to the adapter.
 */
package com.selbero.azimov.fragments;

import com.commonsware.cwac.merge.MergeAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selbero.azimov.adapter.MapRegionAdapter;
import com.selbero.azimov.content.MapDb;

import app.config.LocalizedStrings;

public class CursorDialogFragment extends CheckableListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Created in onLoadState without a cursor. onLoaderReset checks it for null in case the reset
     * comes first.
     */
    private MapRegionAdapter adapter;

    @Override
    protected void onLoadState(Bundle savedInstanceState) {
        final MergeAdapter options = new MergeAdapter();
        getDialog().setTitle(LocalizedStrings.getMapsFloorplansList());
        this.adapter = new MapRegionAdapter(getActivity(), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        options.addAdapter(adapter);
        this.applyAdapter(options);
        final LoaderManager lm = getLoaderManager();
        // initLoader reuses loader 0 if it already exists instead of starting a new query.
        lm.initLoader(0, null, this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final ListView listView = this.getListView();
        // setPadding takes raw pixels, so this is 10 px on each side whatever the screen density.
        listView.setPadding(10, 10, 10, 10);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> query;
        // Only id 0 maps to the map database loader; any other id returns null.
        switch (id) {
            case 0:
                query = MapDb.createLoader(this.getActivity());
                break;

            default:
                return null;

        }
        return query;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        final MapRegionAdapter adapter = this.adapter;
        adapter.setCursor(cursor);
        setLoading(true);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        final MapRegionAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setCursor(null);
        }
    }
}
