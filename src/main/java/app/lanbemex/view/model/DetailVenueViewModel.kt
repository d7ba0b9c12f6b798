/*
 * Pairs a venue serial with a flag saying whether to navigate.
 */
package app.lanbemex.view.model

data class DetailVenueViewModel(
    val venueSerial: Long,
    val navigate: Boolean
)
