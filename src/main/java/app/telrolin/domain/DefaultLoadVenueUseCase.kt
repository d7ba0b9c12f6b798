/*
 * Adapts venue repository results into domain results: region venue lists are filtered down to
 * favourited venues, and a single-venue lookup becomes a success or error result. A successful
 * lookup also sends a tap event for the venue to analytics. Both methods only transform the
 * repository Single, so filtering and tracking run only when the caller subscribes.
 */
package app.telrolin.domain

import app.analytics2.domain.AnalyticsTrackUseCase
import app.lanbemex.analytics.DataObjectInfo
import app.lanbemex.analytics.TapEntityEvent
import app.venue.repo.VenueRepository
import app.venue.repo.VenueResult
import app.navigation2.VenueListResultDTO
import app.navigation2.VenueListResultDTO.Success
import com.selbero.azimov.content.Venue
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Default implementation for the load venue use case.
 */
open class DefaultLoadVenueUseCase(
    protected open val venueDataSource: VenueRepository,
    protected open val analyticsTrackUseCase: AnalyticsTrackUseCase
) : LoadVenueUseCase {
    override fun loadFavoritedVenuesForMapRegion(mapRegionDTO: MapRegionDTO): Single<VenueListResultDTO> {
        return venueDataSource.getVenuesForMapRegion(mapRegionDTO).map(FavoriteVenueFilter)
    }

    override fun loadVenue(venueDTO: VenueDTO): Single<VenueResultDTO> {
        return venueDataSource.getVenueWithOriginalSerial(venueDTO)
            .map(object : Function<VenueResult, VenueResultDTO> {
                override fun apply(venueResult: VenueResult): VenueResultDTO {
                    return when (venueResult) {
                        is VenueResult.Success -> {
                            // Runs inside the map, so it fires once per successful emission and
                            // never for an error.
                            trackLoadVenue(venueResult.venue)
                            VenueResultDTO.Success(venueResult.venue)
                        }

                        is VenueResult.Error -> VenueResultDTO.Error(venueResult.reason)
                    }
                }
            })
    }

    protected open fun trackLoadVenue(venue: Venue) {
        analyticsTrackUseCase.track(TapEntityEvent(DataObjectInfo(venue)))
    }

    private object FavoriteVenueFilter : Function<VenueListResultDTO, VenueListResultDTO> {
        override fun apply(result: VenueListResultDTO): VenueListResultDTO {
            // For example, a success list of three venues with one favourite becomes a success
            // holding that one venue, and an empty list stays empty.
            if (result is VenueListResultDTO.Success) {
                val filterResult = result.venueList.filter {
                    it.isFavorite()
                }
                return VenueListResultDTO.Success(filterResult)
            }

            // Any result other than Success is returned unchanged.
            return result
        }
    }

}
