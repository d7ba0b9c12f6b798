/*
 * Pairs a tapped feature's id with its venue; feature and selectedId are read-only aliases of
 * venue and featureId.
 */
package app.lanbemex.view.model

import com.selbero.azimov.content.Venue

/**
 * The map feature the user tapped, with the venue it stands for (null when it is none);
 * [shouldMove] asks the view to move the camera to it.
 */
class FeatureSelectionViewModel(
    val venue: Venue?,
    val featureId: Long,
    val shouldMove: Boolean
) {
    val feature: Venue?
        get() = venue

    val selectedId: Long
        get() = featureId
}
