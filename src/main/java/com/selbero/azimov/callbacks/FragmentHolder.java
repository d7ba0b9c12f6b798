package com.selbero.azimov.callbacks;

import android.os.IBinder;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.view.BottomBarView;

import java.lang.ref.WeakReference;

/**
 * Holder for fragments. The idea here is that you should be able to
 * get some basic information about the state, such as the bottom sheet etc.
 */
public interface FragmentHolder extends NavHolder {

    /**
     * Get the ref of the fragment attach to
     *
     * @return the fragment reference
     */
    WeakReference<Fragment> getFragmentRef();

    /**
     * Add a lifecycle
     *
     * @param lifecycle the lifecycle
     */
    void addLifecycle(Lifecycle lifecycle);

    /**
     * Get window token
     *
     * @return the window token
     */
    IBinder getWindowToken();

    /**
     * Get bottom bar
     *
     * @return bottom bar or null
     */
    BottomBarView getBottomBar();

    /**
     * Get activity
     *
     * @return the fragment activity
     */
    FragmentActivity getActivity();

    /**
     * Get the natigation
     *
     * @return the navigation
     */
    Nav getNav();

    /**
     * Set the bottom bar visible
     *
     * @param visible true to show
     */
    void setBottomBarVisible(boolean visible);

    /** Same as {@link #getFragmentRef()}. */
    default WeakReference<Fragment> getFragmentReference() {
        return getFragmentRef();
    }
}
