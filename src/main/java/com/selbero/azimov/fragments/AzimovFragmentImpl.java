package com.selbero.azimov.fragments;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.FragmentHost;
import com.selbero.azimov.model.FragmentMode;

/**
 * Base of the screens written on the MVI view models: a plain fragment that its host reaches as a
 * {@link FragmentHost}. Its navigation comes from the "navigation" argument (a Uri), its title is
 * the navigation's, and back presses go to {@link #onBackPress()}.
 */
public class AzimovFragmentImpl extends Fragment implements FragmentHost {

    private FragmentMode mode = FragmentMode.INDEPENDENT;

    /**
     * Handles a back press; true when the screen consumed it. By default the host handles it.
     */
    public boolean onBackPress() {
        return false;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public FragmentMode getMode() {
        return mode;
    }

    @Override
    public void setMode(FragmentMode mode) {
        this.mode = mode;
    }

    @Override
    public boolean isAttached() {
        return onBackPress();
    }

    @Override
    public CharSequence getTitle() {
        Nav nav = getNav();
        return nav != null ? nav.getTitle() : null;
    }

    /**
     * The navigation that opened this screen, or null when it has no "navigation" argument.
     */
    @Override
    public Nav getNav() {
        Bundle args = getArguments();
        if (args != null) {
            Uri uri = args.getParcelable("navigation");
            if (uri != null) {
                return new Nav(uri);
            }
        }
        return null;
    }
}
