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

    // The defaults below stand for the callbacks of Lifecycle (and of the other lifecycle
    // interfaces) under the names their implementers give them; like the ones above they do
    // nothing, and a back press or readiness check answers false.

    public static void onActivityCreated(Object owner, Bundle state) {
    }

    public static void onViewStateRestored(Object owner, Bundle state) {
    }

    public static void onDestroy(Object owner) {
    }

    public static void onStop(Object owner) {
    }

    public static void onSaveInstanceState(Object owner, Bundle state) {
    }

    public static void onCreate(Object owner, Bundle state) {
    }

    public static void onRestart(Object owner) {
    }

    public static void onStart(Object owner) {
    }

    public static void onLowMemory(Object owner) {
    }

    public static void onDetach(Object owner) {
    }

    public static void onResume(Object owner) {
    }

    public static void saveState(Object owner, Bundle state) {
    }

    public static void unsubscribeBus(Object owner) {
    }

    public static void unregister(Object owner) {
    }

    public static void onRestoreState(Object owner, Bundle state) {
    }

    public static void onRestoreInstance(Object owner, Bundle state) {
    }

    public static void onLoadState(Object owner, Bundle state) {
    }

    public static void onPause(Object owner) {
    }

    public static void onDestroyView(Object owner) {
    }

    public static void onRestoreInstanceState(Object owner, Bundle state) {
    }

    public static boolean onBackPressed(Object owner) {
        return false;
    }

    public static boolean handleBack(Object owner) {
        return false;
    }

    public static boolean allowsBackNavigation(Object owner) {
        return false;
    }

    public static boolean isMapReady(Object owner) {
        return false;
    }

}
