/*
 * Wraps a single map level number as a value type.
 */
package app.lanbemex.view.model

data class MapLevelViewModel(
    val level: Int
)
