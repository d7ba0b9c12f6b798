/*
 * Identifies a map feature by a numeric id and a serial string.
 */
package app.lanbemex.view.model

data class MapFeatureViewModel(
    val featureId: Long,
    val originalSerial: String
)
