/*
 * Packages a fragment for display together with its mode and, when built from a Nav, the
 * navigation that created it. The Nav constructor creates the fragment, takes the mode from it
 * when it is a FragmentHost, and gives it a "navigation" argument holding the Nav as an Android
 * Uri. The fragment constructor accepts an explicit mode only for fragments that are not
 * FragmentHost instances and leaves navigation null.
 */
package com.selbero.azimov.agenda.navigation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.FragmentHost;
import com.selbero.azimov.model.FragmentMode;
import com.selbero.azimov.util.Logger;

/**
 * Holds a fragment to be shown, its mode and the navigation it was created from.
 */
public class ReplaceInfo implements FragmentContainer<Fragment> {

    protected Fragment fragment;

    /**
     * Stays INDEPENDENT unless a FragmentHost supplies its own mode or the second constructor
     * receives one.
     */
    private FragmentMode mode = FragmentMode.INDEPENDENT;
    private boolean ready = true;
    /**
     * Starts true; clearPending turns it off, and nothing in this class sets it back.
     */
    private boolean pending = true;

    private Nav navigation;

    public ReplaceInfo(Nav navigation) {

        if (navigation.isDontTrackScreen()) {
            setAnimated(false);
        }

        // The fragment is created and given its arguments right away.
        setFragment(navigation.createFragment());

        Bundle args = new Bundle();
        // The Nav is stored in its Android Uri form under the key "navigation".
        args.putParcelable("navigation", navigation.toAndroidUri());
        // A Nav with no matching fragment leaves fragment null and only logs a warning, so callers
        // of getFragment must handle null.
        if (fragment != null) {
            fragment.setArguments(args);
        } else {
            Logger.warn("ReplaceInfo", "No Fragment Found For Path");
        }

        this.navigation = navigation;
    }

    /**
     * For a FragmentHost the given mode is ignored and its own mode is not read, so it keeps
     * INDEPENDENT; a null mode also keeps INDEPENDENT.
     */
    public ReplaceInfo(Fragment fragment, FragmentMode mode) {
        if (mode != null
                && !(fragment instanceof FragmentHost)) {
            this.mode = mode;
        }

        this.fragment = fragment;
    }

    public void setAnimated(boolean animated) {

    }

    public FragmentMode getMode() {
        return mode;
    }

    public Nav getNavigation() {
        return navigation;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public boolean isPending() {
        return pending;
    }

    public void clearPending() {
        pending = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void markReady() {
        ready = true;
    }

    private void setFragment(Fragment fragment) {
        this.fragment = fragment;
        // Only the Nav constructor calls this; a FragmentHost decides its own mode.
        if (this.fragment instanceof FragmentHost) {
            this.mode = ((FragmentHost) this.fragment).getMode();
        }
    }
}
