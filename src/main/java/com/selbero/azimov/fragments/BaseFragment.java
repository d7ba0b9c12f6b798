/*
 * Base DialogFragment that gives subclasses shared lifecycle hooks and helpers. When its arguments
 * hold both "title" and "message" it builds a plain AlertDialog, and a "navigation" Uri argument
 * becomes a Nav that also supplies the title. onActivityCreated runs onRestoreInstance, then
 * onLoadState, then registers on the EventBus if usesEventBusOnCreate says so, and onDestroyView
 * undoes that registration. usesEventBusOnResume instead ties registration to onResume and
 * onPause. startTracking and cancelTracking hold and release one action bar progress slot.
 */
package com.selbero.azimov.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.ads.ActionBarProgressController;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.FragmentHost;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.model.FragmentMode;
import com.selbero.azimov.util.Logger;

/**
 * The base fragment all the fragments should extend from
 */
public class BaseFragment extends DialogFragment implements PageListener, FragmentHost {
    /**
     * Slot id from acquireProgress. It stays 0 until startTracking runs, and each startTracking
     * call overwrites the previous id.
     */
    private int trackingId;
    /**
     * True between onPause and the next onResume, so subclasses can check whether the fragment is
     * in the foreground.
     */
    protected boolean paused = false;

    
    /**
     * Uses the activity's application context when attached and the Controller's application
     * otherwise, so it still returns a context before attach or after detach.
     */
    public Context getAppContext() {
        if (getActivity() != null) {
            return getActivity().getApplicationContext();
        }
        return Controller.getApplication().getApplicationContext();
    }

    @Override
    public FragmentMode getMode() {
        return FragmentMode.INDEPENDENT;
    }

    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    public void finishHost() {
        if (getActivity() != null) {
            getActivity().supportFinishAfterTransition();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both keys are required; with either one missing, or with no arguments at all, the
        // default DialogFragment dialog is built.
        if (getArguments() != null && getArguments().containsKey("title") && getArguments().containsKey("message")) {
            String title = getArguments().getString("title");
            String msg = getArguments().getString("message");
            Dialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(msg)
                    .create();
            return dialog;
        } else {
            return super.onCreateDialog(savedInstanceState);
        }
    }

    /**
     * Get the navigation request from the fragment arguments (if there is one)
     *
     * @return - the navigation or null
     */
    protected Nav getNavigationRequest() {
        Bundle args = getArguments();
        if (args != null) {
            // A fresh Nav is built on every call, so getNav and getTitle each wrap the same Uri
            // again.
            Uri uri = (Uri) args.getParcelable("navigation");
            if (uri != null) {
                return new Nav(uri);
            }
        }
        return null;
    }

    /**
     * Cancel tracking
     */
    public void cancelTracking() {
        ActionBarProgressController.releaseProgress(trackingId);
    }

    /**
     * Check if this fragment has a content view
     */
    public boolean hasContent() {
        return this.getView() != null;
    }

    /**
     * Acquire a progress slot in the action bar
     */
    public void startTracking() {
        trackingId = ActionBarProgressController.acquireProgress();
    }

    @Override
    public Nav getNav() {
        return getNavigationRequest();
    }

    @Override
    public CharSequence getTitle() {
        // Returns null if the fragment has no "navigation" argument, since getNavigationRequest
        // then returns null.
        Nav nav = getNavigationRequest();
        return nav != null ? nav.getTitle() : null;
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public void setMode(FragmentMode mode) {

    }

    @Override
    public boolean isAttached() {
        return false;
    }

    /**
     * Does this fragment need an event bus
     */
    public boolean usesEventBusOnCreate() {
        // Subclasses return true to be registered from onActivityCreated until onDestroyView.
        return false;
    }

    /**
     * Subclasses return true to be registered only while resumed, from onResume until onPause.
     */
    public boolean usesEventBusOnResume() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restore runs before load, and bus registration comes last, so events delivered after
        // registering find the loaded state already in place.
        onRestoreInstance(savedInstanceState);
        onLoadState(savedInstanceState);
        if (usesEventBusOnCreate()) {
            EventBus.register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (usesEventBusOnCreate()) {
            // A failing unregister is logged instead of thrown, so teardown of the view continues.
            try {
                EventBus.unregister(this);
            } catch (IllegalArgumentException err) {
                Logger.logError(this, "onDestroyView", err);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
        if (usesEventBusOnResume()) {
            EventBus.unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.paused = false;
        if (usesEventBusOnResume()) {
            EventBus.register(this);
        }
    }

    protected void onLoadState(Bundle savedState){}

    public void onRestoreInstance(Bundle instanceState) {

    }
}
