/*
 * Profile sync callback that ignores both results and cancellation.
 */
package com.selbero.azimov.services

class NoOpCallback : ProfileSyncer.Callback {

    override fun onResult(success: Boolean, code: Int) {
        // Intentionally empty
    }

    override fun onCancelled() {
        // Intentionally empty
    }
}
