/*
 * Fills in the user's position for navigation plans that ask for it. Models that are not planning,
 * or have no endpoint marked userLocation, pass through unchanged. Otherwise findMeUseCase is
 * queried once, and its result becomes both the location for each marked endpoint and the attached
 * error. The offline-mode flag decides which GPS fixes give a map position and which no-level
 * error is reported.
 */
package app.navigation2

import app.telrolin.location.LocationSource2
import app.lanbemex.LanbeMexInfo
import app.lanbemex.location.FindMeUseCase
import app.lanbemex.location.LocationResultDTO
import app.lanbemex.view.model.NavigationLocationViewModel
import app.lanbemex.view.model.NavigationState
import app.lanbemex.view.model.NavigationViewModel
import app.location.error.LocationError
import app.location.error.LocationErrorType
import io.reactivex.Single

class DefaultNavigationUseCase(
    private val config: LanbeMexInfo,
    private val findMeUseCase: FindMeUseCase
) : NavigationUseCase {

    private fun parseNavigationLocationViewModel(locationResultDTO: LocationResultDTO)
            : NavigationLocationViewModel {
        // Every branch sets userLocation, so a replaced endpoint stays marked and triggers a new
        // query on the next planning pass; only the middle branch carries coordinates.
        val queriedLocation = if (locationResultDTO is LocationResultDTO.Success) {
            // Online, a GPS fix gives no map position; offline, GPS and beacon fixes both reach
            // the branch below.
            if (!config.isOfflineMode && locationResultDTO.location.source == LocationSource2.GPS) {
                //FiM delivered a GPS location; no map location is given for it
                NavigationLocationViewModel(
                    userLocation = true
                )
            } else {
                NavigationLocationViewModel(
                    location = locationResultDTO.location.location,
                    locationResultDTO.location.level ?: config.count,
                    userLocation = true
                )
            }
        } else {
            NavigationLocationViewModel(
                userLocation = true
            )
        }
        return queriedLocation
    }

    override fun processNavigationViewModel(navigationViewModel: NavigationViewModel)
            : Single<NavigationViewModel> {
        return Single.just(navigationViewModel)
            .flatMap { nvm ->
                if (nvm.state == NavigationState.PLANNING && (nvm.from?.userLocation == true || nvm.to?.userLocation == true)) {
                    findMeUseCase.singleLocation
                        .map { result ->
                            val uh = parseNavigationLocationViewModel(result)
                            // Both marked endpoints receive the same parsed object; unmarked ones
                            // keep their current value, including null.
                            val newFrom = if (nvm.from?.userLocation == true) {
                                uh
                            } else {
                                nvm.from
                            }

                            val newTo = if (nvm.to?.userLocation == true) {
                                uh
                            } else {
                                nvm.to
                            }

                            // Derived from the raw result, not from the parsed location, so a
                            // success can still carry an error.
                            val errorToDisplay = parseError(result)
                            NavigationViewModel(
                                newTo, newFrom, nvm.state,
                                selectedStep = nvm.selectedStep,
                                pan = nvm.pan, error = errorToDisplay
                            )
                        }
                } else {
                    return@flatMap Single.just(nvm)
                }
            }
    }

    private fun parseError(locationResultDTO: LocationResultDTO) : LocationError? {
        return if (locationResultDTO is LocationResultDTO.Error) {
            // Either NOT_FOUND kind becomes NAVIGATION_NO_BEACON; any other reason passes through
            // unchanged.
            if (locationResultDTO.reason.type == LocationErrorType.BEACON_LOCATION_NOT_FOUND ||
                locationResultDTO.reason.type == LocationErrorType.GPS_LOCATION_NOT_FOUND) {
                LocationError(LocationErrorType.NAVIGATION_NO_BEACON)
            } else {
                locationResultDTO.reason
            }
        } else if (locationResultDTO is LocationResultDTO.Success && locationResultDTO.location.level == null) {
            if (config.isOfflineMode) {
                LocationError(LocationErrorType.NAVIGATION_NO_BEACON_WITH_GPS)
            } else {
                LocationError(LocationErrorType.NAVIGATION_NO_BEACON)
            }
        } else {
            null
        }
    }
}
