/*
 * Declares the venue, location, navigation, map-region and direction dependencies that the
 * LanbeMex module exposes. Because it extends AppComponent, it can be resolved through
 * ProductComponents.getAppComponent.
 */
package app.lanbemex

import app.core.AppComponent
import app.telrolin.domain.MapRegionLoader
import app.telrolin.domain.VenueBySerialLoader
import app.telrolin.domain.LoadVenueUseCase
import app.lanbemex.location.FindMeUseCase
import app.navigation2.NavigationUseCase
import app.navigation2.VenueListUseCase
import i.f.j.w.navigation.NavigationDirectionFactory

/**
 * Interface to access various dependencies
 */
interface LanbeMexAppComponent : AppComponent {
    val venueUseCase: LoadVenueUseCase
    val findMeUseCase: FindMeUseCase
    val navigationUseCase: NavigationUseCase
    val mapRegionLoader: MapRegionLoader
    val venueListUseCase: VenueListUseCase
    val venueBySerialLoader: VenueBySerialLoader
    /**
     * Supplies the factory behind navigation directions, alongside navigationUseCase.
     */
    val navigationDirectionFactory: NavigationDirectionFactory
}
