package app.telrolin.domain

import app.lanbemex.data.MapRegion
import com.prisaza.dm.android.utils.TelroLin
import com.selbero.azimov.content.Venue

/**
 * Like TelroLinResultDTO, but a success also carries the venue the map was loaded for.
 */
sealed class TelroLinVenueResultDTO {

    data class Success(val map : TelroLin, val venue: Venue, val mapRegion: MapRegion) : TelroLinVenueResultDTO()

    data class Error(val reason : Throwable) : TelroLinVenueResultDTO()

}
