package com.selbero.azimov.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.Controller;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.FragmentHost;
import com.selbero.azimov.callbacks.Lifecycle;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.model.FragmentMode;

import app.info.ProductBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base fragment that dispatches its lifecycle to registered listeners.
 *
 */
public abstract class BaseFragment2 extends Fragment implements FragmentHost {

    /**
     * List of currently active listeners for lifecycles
     */
    private List<WeakReference<Lifecycle>> listeners = new CopyOnWriteArrayList<>();

    /**
     * The navigation object
     */
    private Nav navigation = null;

    //** Is event bus enabled **/
    private boolean busEnabled;

    
    public Context getAppContext() {
        return Controller.getAppContext();
    }

    /**
     * The application's resources.
     */
    public Resources getAppResources() {
        return getAppContext().getResources();
    }

    /**
     * Return the fragment display mode
     *
     * @return the mode
     */
    @Override
    public FragmentMode getMode() {
        return FragmentMode.INDEPENDENT;
    }

    /**
     * Return the action bar
     *
     * @return the action bar
     */
    protected ActionBar getActionBar() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        } else {
            // Assumes the host is an AppCompatActivity; any other FragmentActivity throws
            // ClassCastException here.
            return ((AppCompatActivity) activity).getSupportActionBar();
        }
    }

    /**
     * Return true if in the slave side of a master/slave split view
     *
     * @return true if slave
     */
    protected final boolean isSlave() {
        final Bundle args = getArguments();
        if (args != null) {
            final String side = args.getString("side");
            // Returns false for missing, empty or any other "side" value; only the exact string
            // "slave" counts.
            return !TextUtils.isEmpty(side) && side.equals("slave");
        } else {
            return false;
        }
    }

    /**
     * Dispatch the lifecycle to listeners
     *
     * @param bundle the bundle
     * @param event  the lifecycle event
     */
    protected void dispatchLifecycle(Bundle bundle, Lifecycle.LifecycleEvent event) {
        Lifecycle listener;
        // The iterator of a CopyOnWriteArrayList walks a snapshot, so a listener added or removed
        // during dispatch does not disturb this loop and is not seen until the next event.
        final Iterator<WeakReference<Lifecycle>> iter = this.listeners.iterator();
        // Cleared references are collected here and removed after the loop, because the snapshot
        // iterator does not support removal.
        final List<WeakReference<Lifecycle>> toRemove = new ArrayList<>();

        while (iter.hasNext()) {
            final WeakReference<Lifecycle> reference = iter.next();
            listener = reference.get();

            if (listener != null) {
                switch (event) {
                    case create: { // on create lifecycle
                        listener.onCreate(bundle);
                        break;

                    }
                    case resume: { // on resume lifecycle
                        listener.onResume();
                        break;

                    }
                    case pause: { // on pause lifecycle
                        listener.onPause();
                        break;

                    }
                    case save: { // on save lifecycle
                        listener.onSave(bundle);
                        break;

                    }
                    case destroy: { // on destroy lifecycle
                        listener.onDestroy();
                        break;

                    }
                    case start: { // on start lifecycle
                        listener.onStart();
                        break;

                    }
                    case restore: { // on restore lifecycle
                        listener.onRestore(bundle);
                        break;

                    }
                    case stop: { // on stop lifecycle
                        listener.onStop();
                        break;

                    }
                }
            } else {
                // mark the listener for removal since the weak reference has expired
                toRemove.add(reference);
            }
        }

        // Only references whose listener was collected are dropped; a listener that is still alive
        // stays registered until onDestroy clears the list.
        this.listeners.removeAll(toRemove);
    }

    protected void enableEventBus() {
        this.busEnabled = true;
    }

    @Override
    public boolean isAttached() {
        // True as soon as one live listener reports busy; listeners whose reference was collected
        // are skipped, and an empty list gives false.
        boolean busy = false;
        Lifecycle listener;

        // check for a valid listener that is busy
        for (final WeakReference<Lifecycle> reference : this.listeners) {
            listener = reference.get();
            if (listener != null && listener.isActive()) {
                busy = true;
                break;
            }
        }

        return busy;
    }

    /**
     * Return the title
     *
     * @return the title
     */
    @Override
    public CharSequence getTitle() {
        final Nav nav = getNav();
        if (nav != null) {
            return nav.getTitle();
        } else {
            return null;
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (shouldRegisterBus()) {
            EventBus.register(this);
        }
    }

    /**
     * We should register for events by default
     *
     * @return true to register
     */
    protected boolean shouldRegisterBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Let the cache manager handle the options menu
     *
     * @param menu     the menu
     * @param inflater the inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Menu handling is delegated together with the current Nav, which may be null.
        ProductBase.getInstance().createCacheManager().handleMenu(this.getNav(), menu);
    }

    @Override
    public void onDestroy() {
        // Listeners get destroy before the list is cleared, so each one sees it exactly once and
        // none are kept past this fragment.
        dispatchLifecycle(null, Lifecycle.LifecycleEvent.destroy);
        this.listeners.clear();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (shouldRegisterBus()) {
            EventBus.unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass only sees the item when the cache manager has not handled it.
        return (ProductBase.getInstance().createCacheManager().handleMenu(this.getNav(), item) ||
                super.onOptionsItemSelected(item));
    }

    @Override
    public void onPause() {
        // Listeners pause before the fragment itself does, in the reverse order of resume.
        dispatchLifecycle(null, Lifecycle.LifecycleEvent.pause);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners resume only after the fragment has resumed.
        dispatchLifecycle(null, Lifecycle.LifecycleEvent.resume);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Listeners write into outState before the superclass saves it.
        dispatchLifecycle(outState, Lifecycle.LifecycleEvent.save);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // The bus is registered only if a subclass called enableEventBus before start; onStop
        // unregisters under the same flag.
        if (this.busEnabled) {
            EventBus.register(this);
        }

        super.onStart();
        dispatchLifecycle(null, Lifecycle.LifecycleEvent.start);
    }

    @Override
    public void onStop() {
        if (this.busEnabled) {
            EventBus.unregister(this);
        }

        dispatchLifecycle(null, Lifecycle.LifecycleEvent.stop);
        super.onStop();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Listeners receive the same bundle, which may be null when there is no saved state.
        dispatchLifecycle(savedInstanceState, Lifecycle.LifecycleEvent.restore);
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Return the child fragment
     *
     * @return the fragment
     */
    @Override
    public Fragment getFragment() {
        return null;
    }

    /**
     * Set the fragment state
     *
     * @param displayModeFragment the display mode
     */
    @Override
    public void setMode(FragmentMode displayModeFragment) {
        // do nothing
    }

    /**
     * Return the navigation args
     *
     * @return the args or null
     */
    @Override
    public Nav getNav() {
        // The Nav is built once from the "navigation" Uri argument and cached; it stays null if
        // either the arguments or the Uri are missing, and then it is looked up again on every
        // call.
        if (this.navigation == null) {
            final Bundle args = getArguments();

            // retrieve the uri for the navigation argument
            if (args != null) {
                final Uri uri = args.getParcelable("navigation");

                if (uri != null) {
                    this.navigation = new Nav(uri);
                }
            }
        }

        return this.navigation;
    }

    /**
     * Add a lifecycle listener
     *
     * @param lifecycle the lifecycle
     */
    public void addListener(Lifecycle lifecycle, Bundle bundle) {
        // Only a weak reference is kept, so the caller must hold the listener strongly or it will
        // stop receiving events.
        this.listeners.add(new WeakReference<>(lifecycle));
        // onCreate is delivered straight away at registration rather than through
        // dispatchLifecycle, so a listener added late still gets its create call.
        lifecycle.onCreate(bundle);
    }

    /**
     * Add a lifecycle listener
     *
     * @param lifecycle the lifecycle
     */
    public void addListener(Lifecycle lifecycle) {
        addListener(lifecycle, null);
    }

    /**
     * Add a lifecycle listener (the FragmentHolder name)
     *
     * @param lifecycle the lifecycle
     */
    public void addLifecycle(Lifecycle lifecycle) {
        addListener(lifecycle);
    }

}
