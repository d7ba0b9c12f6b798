/*
 * Holds one find-me result. feature defaults to the instance itself when none is given, so a new
 * selection returns itself and a carried-over one returns its source. fallbackLocation and floor
 * are both aliases of error.
 */
package app.lanbemex.view.model

import android.location.Location
import app.location.error.LocationError

/**
 * Where the user is, as the last find-me gave it: a location with its level, or the error that
 * kept it from being found. [isFollowing] asks the view to move the camera to it. A selection
 * carried over from an earlier state is kept with [isSelected] false and nothing to apply.
 */
class Selection(
    val featureId: Long? = null,
    feature: Selection? = null,
    val isSelected: Boolean = true,
    val location: Location? = null,
    val level: Int? = null,
    val error: LocationError? = null,
    val isFollowing: Boolean = false
) {
    /** What the selection brings to the map's state: a new one itself, one carried over what it was made from. */
    val feature: Selection? = feature ?: this

    /** The error shown in place of a location. */
    val fallbackLocation: LocationError?
        get() = error

    val floor: LocationError?
        get() = error
}
