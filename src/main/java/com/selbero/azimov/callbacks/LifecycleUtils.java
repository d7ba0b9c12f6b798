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

}
