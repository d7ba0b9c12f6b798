package com.selbero.azimov.callbacks;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.model.FragmentMode;

/**
 * Generic host for fragments
 */
public interface FragmentHost extends NavHolder {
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
     * Offers a back press to the fragment before its activity handles it.
     *
     * @return true if the fragment consumed it
     */
    default boolean handleBackPressed() {
        return false;
    }

    /** Same as {@link #getMode()}. */
    default FragmentMode getFragmentMode() {
        return getMode();
    }

    /** Same as {@link #getMode()}. */
    default FragmentMode getDisplayMode() {
        return getMode();
    }

    /** Same as {@link #getContext()}. */
    default Context getHostContext() {
        return getContext();
    }

    /**
     * Tells the fragment that the mode of its parent changed.
     */
    default void onModeChanged(FragmentMode mode) {
        setMode(mode);
    }
}
