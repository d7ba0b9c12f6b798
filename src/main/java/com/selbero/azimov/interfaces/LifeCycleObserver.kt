/*
 * Callback interface whose methods all have empty default bodies, so an implementer overrides only
 * the steps it needs. onBackPress() defaults to false, which leaves the back press to the screen.
 */
package com.selbero.azimov.interfaces

import android.os.Bundle

/**
 * Follows the lifecycle of the screen that holds it; every step does nothing unless overridden.
 */
interface LifeCycleObserver {

    fun onCreate(savedState: Bundle?) {
    }

    fun onRestore(savedState: Bundle?) {
    }

    fun onStart() {
    }

    fun onResume() {
    }

    fun onPause() {
    }

    /**
     * @return true when the back press was handled here
     */
    fun onBackPress(): Boolean = false

    fun onRestart() {
    }

    fun onStop() {
    }

    fun onSave(stateToSave: Bundle?) {
    }

    fun onDestroy() {
    }
}
