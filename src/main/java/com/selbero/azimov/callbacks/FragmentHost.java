package com.selbero.azimov.callbacks;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.model.FragmentMode;

/**
 * Generic host for fragments
 */
public interface FragmentHost {
    /**
     * Get the fragment
     *
     * @return the fragment
     */
    @Deprecated
    Fragment getFragment();

    /**
     * Return a context
     *
     * @return the context
     */
    Context getContext();


    /**
     * Get the mode of the fragment
     *
     * @return the mode of the fragment
     */
    FragmentMode getMode();

    /**
     * Check if the host is attached
     *
     * @return true if attached, false if not
     */
    boolean isAttached();

    /**
     * Host activity of the fragment.
     */
    FragmentActivity getActivity();

    CharSequence getTitle();

    Nav getNav();

    /**
     * Changes the fragment mode reported by getMode.
     */
    void setMode(FragmentMode mode);

    /**
     * Lets the hosted screen consume a back press before its activity does.
     *
     * @return true when the screen consumed it
     */
    default boolean handleBackPressed() {
        return false;
    }
}
