/*
 * Holds a user-triggered flag, an optional location and a floor that defaults to 0.
 */
package app.lanbemex.view.model

import android.location.Location

data class FindMeViewModel(
    val userTriggered: Boolean,
    val userLocation: Location? = null,
    val currentFloor: Int = 0
)
