/*
 * Base for list screens backed by a cursor loader, where each screen reads its own navigation from
 * the "navigation" Uri argument. Android calls onViewCreated first, which runs the setupViews
 * hook. Then onActivityCreated styles the list, restores saved state and finally calls the
 * abstract loadContent, so subclasses can use restored state when they load. A subclass that
 * returns true from shouldTrackScreen is registered with the event bus only between onResume and
 * onPause.
 */
package com.selbero.azimov.fragments;

import androidx.loader.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.FragmentHost;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.model.FragmentMode;
import com.selbero.azimov.util.ColorUtils;

/**
 * Base class for adapter based view with independent navigation.
 */
public abstract class BaseCursorFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>, FragmentHost {

    
    /**
     * Falls back to the application's context when the fragment is not attached to an activity, so
     * callers get a non-null context even before attach or after detach.
     */
    public Context getAppContext() {
        if (this.getActivity() != null) {
            return this.getActivity().getApplicationContext();
        }

        return Controller.getApplication().getApplicationContext();
    }

    @Override
    public FragmentMode getMode() {
        return FragmentMode.INDEPENDENT;
    }

    /**
     * Return the navigation that was created this fragment.
     *
     * @return The navigation.
     */
    public Nav getNavigationArgs() {
        // getArguments() is null when the fragment was created without a bundle, so both the
        // bundle and the Uri are checked before building a Nav.
        Bundle args = getArguments();

        if (args != null) {
            Uri nav_uri = args.getParcelable("navigation");
            if (nav_uri != null) {
                return new Nav(nav_uri);
            }
        }

        return null;
    }

    protected void navigate() {
        // Runs from onActivityCreated, after the list view exists, so getListView() has a view to
        // style.
        ColorUtils.applyListStyle(getActivity(), getListView(), true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CharSequence getTitle() {
        Nav nav = getNavigationArgs();
        // A fragment opened without navigation arguments shows an empty title rather than null.
        if (nav == null) return "";
        return nav.getTitle();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // restoreState runs before loadContent so that a subclass's loader can use the state it
        // restored.
        navigate();
        restoreState(savedInstanceState);

        loadContent();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        // Detaches the adapter before the superclass destroys the list view, so the adapter keeps
        // no reference to the old view.
        setListAdapter(null);

        super.onDestroyView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();

        // This must pair with the register call in onResume; both test the same flag, so a
        // subclass must not change its answer while resumed.
        if (shouldTrackScreen()) {
            EventBus.unregister(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        if (shouldTrackScreen()) {
            EventBus.register(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews();
    }

    @Override
    public boolean isAttached() {
        return false;
    }

    /**
     * Initialise all views.
     */
    protected void setupViews() {
    }

    /**
     * Load the data for the list.
     */
    protected abstract void loadContent();

    /**
     * Restore the saved state.
     *
     * @param savedInstanceState The saved state
     */
    public void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public void setMode(FragmentMode mode) {

    }

    /**
     * Check whether the fragment registers with the event bus while resumed.
     *
     * @return true if so.
     */
    protected boolean shouldTrackScreen() {
        return false;
    }

    @Override
    public Nav getNav() {
        return getNavigationArgs();
    }

    @Override
    public Fragment getFragment() {
        return null;
    }
}
