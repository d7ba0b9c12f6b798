/*
 * Object graph of the map feature: every use case is a lazy property, built on first read and then
 * shared. One venueRepository backs the venue, venue list and serial loaders, findMeUseCase feeds
 * navigation, and mapRegionLoader is reused inside venueBySerialLoader. Both location sources
 * share one timing object, whose values are read from the config on every call.
 */
package app.lanbemex

import app.analytics2.domain.AnalyticsTrackUseCase
import app.lanbemex.data.DefaultMapRegionDataSource
import app.lanbemex.data.DefaultTelroLinRepository
import app.lanbemex.location.DefaultFindMeUseCase
import app.lanbemex.location.DefaultLocationPermissionHelper
import app.lanbemex.location.FindMeUseCase
import app.navigation2.DefaultNavigationUseCase
import app.navigation2.DefaultVenueListUseCase
import app.navigation2.NavigationUseCase
import app.navigation2.VenueListUseCase
import app.telrolin.domain.DefaultLoadMapFromVenueUseCase
import app.telrolin.domain.DefaultLoadMapUseCase
import app.telrolin.domain.DefaultLoadVenueUseCase
import app.telrolin.domain.LoadVenueUseCase
import app.telrolin.domain.MapProjectTransformer
import app.telrolin.domain.MapRegionLoader
import app.telrolin.domain.VenueBySerialLoader
import app.telrolin.local.DefaultLocalTelroLinSource
import app.telrolin.location.BeaconLocationSource
import app.telrolin.location.GpsLocationSource
import app.venue.repo.DefaultVenueRepository
import app.venue.repo.VenueRepository
import com.selbero.azimov.content.MapDb
import i.f.j.w.navigation.DefaultNavigationDirectionFactory
import i.f.j.w.navigation.NavigationDirectionFactory
import io.reactivex.Single
import telrolin.remote.DefaultRemoteTelroLinDataSource

/**
 * The map's use cases, built from the map settings and the analytics tracker; each is made once,
 * on first use.
 */
class LanbeMexAppComponentImpl(
    private val config: LanbeMexInfo,
    private val analyticsTrackUseCase: AnalyticsTrackUseCase
) : LanbeMexAppComponent {

    /**
     * Shared by venueUseCase, venueListUseCase and venueBySerialLoader.
     */
    private val venueRepository: VenueRepository by lazy { DefaultVenueRepository() }

    /** The location sources' timing: how often a location is asked for, and how long it stays valid. */
    private val timing = object : TelroLinInfo {
        // Reads config.updatedAt on each call rather than copying it, so the value follows the
        // config object.
        override fun getLocationUpdateInterval(): Long = config.updatedAt

        override fun getExpiryTime(): Long = config.expiryTime
    }

    override val venueUseCase: LoadVenueUseCase by lazy {
        DefaultLoadVenueUseCase(venueRepository, analyticsTrackUseCase)
    }

    override val findMeUseCase: FindMeUseCase by lazy {
        DefaultFindMeUseCase(
            BeaconLocationSource(timing),
            GpsLocationSource(timing),
            DefaultLocationPermissionHelper(),
            config
        )
    }

    override val navigationUseCase: NavigationUseCase by lazy {
        // Reading navigationUseCase also builds findMeUseCase if it has not been built yet.
        DefaultNavigationUseCase(config, findMeUseCase)
    }

    override val mapRegionLoader: MapRegionLoader by lazy {
        // The data source, repository and transformer are created only here, so this loader has
        // its own instances of each.
        DefaultLoadMapUseCase(
            DefaultMapRegionDataSource(),
            DefaultTelroLinRepository(DefaultLocalTelroLinSource(), DefaultRemoteTelroLinDataSource()),
            MapProjectTransformer()
        )
    }

    override val venueListUseCase: VenueListUseCase by lazy {
        DefaultVenueListUseCase(venueRepository)
    }

    override val venueBySerialLoader: VenueBySerialLoader by lazy {
        DefaultLoadMapFromVenueUseCase(
            venueRepository,
            { venueId -> Single.fromCallable { MapDb.resolveSerial(venueId) } },
            mapRegionLoader
        )
    }

    override val navigationDirectionFactory: NavigationDirectionFactory by lazy {
        DefaultNavigationDirectionFactory(config)
    }
}
