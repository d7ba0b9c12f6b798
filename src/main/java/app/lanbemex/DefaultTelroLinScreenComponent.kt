/*
 * Registers three navigation routes, each mapping a path to a fragment class name, and then
 * initialises a lazily built app component. The settings object, the analytics tracker and the app
 * component are all created on first access. The app component takes the other two, so the first
 * call to init or getLanbeMexComponent creates all three.
 */
package app.lanbemex

import androidx.fragment.app.Fragment
import analytics.AnalyticsComponent
import app.analytics2.domain.AnalyticsTrackUseCase
import app.core.model.Product
import app.core.navigation.view.viewholder.MenuItemInflater
import app.drawer.menu.holder.StandardMenuItemVH
import app.lanbemex.map.MapFragment
import app.lanbemex.detail.DetailMapFragment
import app.venue.presenter.VenueSelectFragment
import com.selbero.azimov.agenda.Nav

open class DefaultTelroLinScreenComponent : LanbeMexScreenComponent {

    override val mapStyle: String = "/lanbemex_full"

    private val venuePickerPath: String = "/lanbemex_venue_picker"

    /**
     * The map key and the venue-picker route share one path, so changing venuePickerPath changes
     * both.
     */
    override fun getMapKey(): String = venuePickerPath

    override val apiBaseUrl: String = "map_region_id"

    override val info: LanbeMexInfo by lazy { LanbeMexSettings() }

    /**
     * Because analyticsTrackUseCase is open, a subclass override is the tracker passed in here.
     */
    private val appComponent: LanbeMexAppComponent by lazy {
        LanbeMexAppComponentImpl(
            info,
            analyticsTrackUseCase
        )
    }

    /**
     * Open so subclasses can supply another tracker; getModule throws if no AnalyticsComponent is
     * registered.
     */
    protected open val analyticsTrackUseCase: AnalyticsTrackUseCase by lazy {
        Product.getInstance().getModule(AnalyticsComponent::class.java).analyticsTrackUseCase
    }

    /**
     * Returns a new MapFragment on each call. The same class is registered under getPath in init.
     */
    override fun getFragment(): Fragment = MapFragment()

    override fun getPath(): String = "/telrolin"

    /**
     * mapStyle also serves as the route path for DetailMapFragment, so changing the style string
     * moves that route as well.
     */
    override fun init() {
        Nav.register(
            getPath(),
            MapFragment::class.java.name
        )
        Nav.register(
            mapStyle,
            DetailMapFragment::class.java.name
        )
        Nav.register(
            venuePickerPath,
            VenueSelectFragment::class.java.name
        )
        // If nothing has read appComponent yet, this access creates it, which also resolves info
        // and analyticsTrackUseCase.
        appComponent.init()
    }

    override fun getLanbeMexComponent(): LanbeMexAppComponent = appComponent

    override fun getDetails(): MenuItemInflater = StandardMenuItemVH

    companion object
}
