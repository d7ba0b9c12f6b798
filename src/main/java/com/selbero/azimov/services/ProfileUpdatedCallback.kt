/*
 * Logs the same message for every update result, including false or null.
 */
package com.selbero.azimov.services

import com.selbero.azimov.callbacks.BooleanCallback
import com.selbero.azimov.util.Logger

object ProfileUpdatedCallback : BooleanCallback {


    override fun onChanged(result: Boolean?) {
        Logger.info("FacebookApi", "Updated user profile")
    }
}
