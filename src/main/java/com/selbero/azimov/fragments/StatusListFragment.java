/*
 * Lists statuses through an adapter and a background cursor loader for the language currently set
 * in StringResources. The loader reads the "type" string array from the arguments, and a favorite
 * change event reloads the list.
 */
package com.selbero.azimov.fragments;

import com.selbero.azimov.adapter.LoginAuthenticatorV2;
import com.selbero.azimov.agenda.FavoriteChange;
import com.selbero.azimov.content.store.StringResources;
import com.selbero.azimov.util.CursorLoader;

import com.squareup.otto.Subscribe;

/**
 * Get the list of statuses.
 */
public class StatusListFragment extends EmptyViewFragment {

    @Override
    public void loadContent() {
        super.loadContent();

        // Apply the adapter
        cursorAdapter = new LoginAuthenticatorV2(this);
        // Added to the shared adapter from the superclass; the list stays hidden until the
        // restarted loader delivers data.
        adapter.addAdapter(cursorAdapter);
        setListShown(false);
        // Start the background load
        restartLoader();
    }

    @Override
    protected CursorLoader createCursorLoader() {
        // Requires arguments holding a "type" array; a fragment created without arguments fails
        // here.
        String[] args = getArguments().getStringArray("type");
        String language = StringResources.getLanguage();
        return StringResources.createLoader(getActivity(), language, args);
    }

    @Subscribe
    public void onStatusChange(FavoriteChange change) {
        // Any favorite change reloads the whole list, whatever item it concerns.
        reload();
    }

    @Override
    public CharSequence getTitle() {
        return "";
    }
}
