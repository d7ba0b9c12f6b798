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

    /*
     * The default handlers of the other lifecycle owners (sections, rows, controllers,
     * presenters), which delegate each callback they do not handle themselves; they do nothing.
     */

    public static void onDestroy(Object owner) {
    }

    public static void onDestroyView(Object owner) {
    }

    public static void onDetach(Object owner) {
    }

    public static void onLowMemory(Object owner) {
    }

    public static void onPause(Object owner) {
    }

    public static void onRestart(Object owner) {
    }

    public static void onResume(Object owner) {
    }

    public static void onStart(Object owner) {
    }

    public static void onStop(Object owner) {
    }

    public static void unregister(Object owner) {
    }

    public static void unsubscribeBus(Object owner) {
    }

    public static void onActivityCreated(Object owner, Bundle state) {
    }

    public static void onCreate(Object owner, Bundle state) {
    }

    public static void onLoadState(Object owner, Bundle state) {
    }

    public static void onRestoreInstance(Object owner, Bundle state) {
    }

    public static void onRestoreInstanceState(Object owner, Bundle state) {
    }

    public static void onRestoreState(Object owner, Bundle state) {
    }

    public static void onSaveInstanceState(Object owner, Bundle state) {
    }

    public static void onViewStateRestored(Object owner, Bundle state) {
    }

    public static void saveState(Object owner, Bundle state) {
    }

    /**
     * @return false: the back press is not handled
     */
    public static boolean onBackPressed(Object owner) {
        return false;
    }

    /**
     * @return false: the back press is not handled
     */
    public static boolean handleBack(Object owner) {
        return false;
    }

    /**
     * @return true: nothing holds the back navigation
     */
    public static boolean allowsBackNavigation(Object owner) {
        return true;
    }

    /**
     * @return false: no map of its own is ready
     */
    public static boolean isMapReady(Object owner) {
        return false;
    }
}
