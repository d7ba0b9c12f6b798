/*
 * Domain result of loading a region's map: either the map with its region, or the failure reason.
 */
package app.telrolin.domain

import app.lanbemex.data.MapRegion
import com.prisaza.dm.android.utils.TelroLin

sealed class TelroLinResultDTO {

    data class Success(val map: TelroLin,
                       val mapRegion: MapRegion): TelroLinResultDTO()

    data class Error(val reason: Throwable): TelroLinResultDTO()
}
