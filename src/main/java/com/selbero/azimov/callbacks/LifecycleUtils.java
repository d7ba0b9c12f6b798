package com.selbero.azimov.callbacks;

import android.os.Bundle;

/**
 * Default lifecycle handlers; they do nothing
 */
public final class LifecycleUtils {

    /**
     * Default active check
     *
     * @param lifecycle the lifecycle
     * @return always false
     */
    public static boolean isActive(Lifecycle lifecycle) {
        // Ignores the lifecycle and always returns false. The dispatch methods below also ignore
        // their arguments, so implementers can delegate to them as no-ops.
        return false;
    }

    /**
     * Default create handler; does nothing
     *
     * @param lifecycle      the lifecycle
     * @param savedInstanceState the instance state
     */
    public static void dispatchCreate(Lifecycle lifecycle, Bundle savedInstanceState) {
    }

    /**
     * Default pause handler; does nothing
     *
     * @param lifecycle the lifecycle
     */
    public static void dispatchPause(Lifecycle lifecycle) {
    }

    /**
     * Default save handler; does nothing
     *
     * @param lifecycle  the lifecycle
     * @param outState the out state
     */
    public static void dispatchSave(Lifecycle lifecycle, Bundle outState) {
    }

    /**
     * Default stop handler; does nothing
     *
     * @param lifecycle the lifecycle
     */
    public static void dispatchStop(Lifecycle lifecycle) {
    }

    /**
     * Default start handler; does nothing
     *
     * @param lifecycle the lifecycle
     * @param args      the arguments
     */
    public static void dispatchStart(Lifecycle lifecycle, Bundle args) {
    }

    /**
     * Default restart handler; does nothing
     *
     * @param lifecycle the lifecycle
     */
    public static void dispatchRestart(Lifecycle lifecycle) {
    }

    /**
     * Default back handler; does nothing
     *
     * @param lifecycle the lifecycle
     */
    public static void dispatchBack(Lifecycle lifecycle) {
    }

    /**
     * Default resume handler; does nothing
     *
     * @param lifecycle the lifecycle
     */
    public static void dispatchResume(Lifecycle lifecycle) {
    }

    /**
     * Default destroy handler; does nothing
     *
     * @param lifecycle the lifecycle
     */
    public static void dispatchDestroy(Lifecycle lifecycle) {
    }

    // The same default handlers under the names the components call them by. Each does nothing;
    // the ones that answer give the answer of a component that handles nothing.

    public static void onStart(Object lifecycle) {
    }

    public static void onStop(Object lifecycle) {
    }

    public static void onPause(Object lifecycle) {
    }

    public static void onResume(Object lifecycle) {
    }

    public static void onRestart(Object lifecycle) {
    }

    public static void onDestroy(Object lifecycle) {
    }

    public static void onDestroyView(Object lifecycle) {
    }

    public static void onDetach(Object lifecycle) {
    }

    public static void onLowMemory(Object lifecycle) {
    }

    public static void unregister(Object lifecycle) {
    }

    public static void unsubscribeBus(Object lifecycle) {
    }

    public static void onCreate(Object lifecycle, Bundle state) {
    }

    public static void onActivityCreated(Object lifecycle, Bundle state) {
    }

    public static void onSaveInstanceState(Object lifecycle, Bundle state) {
    }

    public static void onRestoreInstanceState(Object lifecycle, Bundle state) {
    }

    public static void onRestoreState(Object lifecycle, Bundle state) {
    }

    public static void onRestoreInstance(Object lifecycle, Bundle state) {
    }

    public static void onLoadState(Object lifecycle, Bundle state) {
    }

    public static void onViewStateRestored(Object lifecycle, Bundle state) {
    }

    public static void saveState(Object lifecycle, Bundle state) {
    }

    /**
     * @return false: the back press was not handled
     */
    public static boolean onBackPressed(Object lifecycle) {
        return false;
    }

    /**
     * @return false: the back press was not handled
     */
    public static boolean handleBack(Object lifecycle) {
        return false;
    }

    /**
     * @return true: the back button may leave the screen
     */
    public static boolean allowsBackNavigation(Object lifecycle) {
        return true;
    }

    /**
     * @return always false, like {@link #isActive(Lifecycle)}
     */
    public static boolean isMapReady(Object lifecycle) {
        return false;
    }

}
