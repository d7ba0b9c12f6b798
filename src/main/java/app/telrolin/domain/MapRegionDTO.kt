/*
 * Identifies a map region by its numeric id when loading its venues.
 */
package app.telrolin.domain

data class MapRegionDTO(val id: Long)
