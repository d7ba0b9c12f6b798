package com.selbero.azimov.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.Controller;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.FragmentHost;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.model.FragmentMode;
import com.selbero.azimov.util.Logger;

/**
 * Base class for all fragments that allows subscription to the bus.
 *
 * <p>Simplifies the use of bus across fragments.</p>
 */
public abstract class BaseEventFragment extends Fragment implements PageListener, FragmentHost {

    public BaseEventFragment() {
        // The Handler is created and dropped; constructing it needs a thread with a Looper, so the
        // fragment must be built on one.
        new Handler();
    }

    /**
     * Return the context related to this fragment.
     */
    
    public Context getAppContext() {
        // Before attachment or after detachment there is no activity, so the application context
        // from Controller is used instead.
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
        Bundle args = getArguments();

        if (args != null) {
            Uri nav_uri = args.getParcelable("navigation");
            if (nav_uri != null) {
                return new Nav(nav_uri);
            }
        }

        return null;
    }

    /**
     * Return true to register with the event bus from onActivityCreated() until onDestroyView().
     */
    public boolean usesEventBus() {
        return false;
    }

    @Override
    public CharSequence getTitle() {
        // As in BaseCursorFragment, a fragment without navigation arguments has no title.
        Nav nav = getNavigationArgs();
        return nav != null ? nav.getTitle() : null;
    }

    /**
     * Return true to register with the event bus while the fragment is resumed.
     */
    public boolean isEventBusResumable() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // State is restored before bus registration so event handlers see restored fields.
        restoreState(savedInstanceState);

        // Registration spans onActivityCreated to onDestroyView; a subclass must not also return
        // true from isEventBusResumable, or it registers twice.
        if (usesEventBus()) {
            EventBus.register(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (usesEventBus()) {
            // Unregistering an object that is not registered throws, which is logged rather than
            // allowed to crash teardown.
            try {
                // Remove from the event bus
                EventBus.unregister(this);

            } catch (IllegalArgumentException e) {
                Logger.logError(this, "onDestroyView", e);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the registration in onResume so the fragment only receives events while
        // resumed.
        if (isEventBusResumable()) {
            EventBus.unregister(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isEventBusResumable()) {
            EventBus.register(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Off by default; subclasses opt in to the themed main background.
        if (shouldApplyBackground()) {
            View root = getView();
            ThemeResources.DrawableBuilder builder = ThemeResources.DrawableBuilder.of(getActivity());
            builder.withResource(ColorRes.default_main_bg);
            ResourceLookup.setBackground(root, builder.build());

        }
    }

    @Override
    public boolean isAttached() {
        return false;
    }

    /**
     * Restore the saved state.
     *
     * @param savedInstanceState The saved state
     */
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public void setMode(FragmentMode mode) {

    }

    /**
     * Check if the fragment should apply background image.
     *
     * @return true if so.
     */
    protected boolean shouldApplyBackground() {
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
