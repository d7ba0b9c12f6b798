/*
 * Wraps a map region's numeric id as a data class value.
 */
package app.lanbemex.view.model

data class MapRegionViewModel(
    val id: Long
)
