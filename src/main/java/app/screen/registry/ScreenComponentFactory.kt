/*
 * Describes the map as a screen component: fragment, path and menu view holder. It also holds a
 * factory registry and a region data source for other code to reach through the
 * ScreenComponentWithRegistry interface.
 */
package app.screen.registry

import androidx.fragment.app.Fragment
import app.drawer.menu.holder.MenuItemViewHolderFactory
import app.drawer.menu.holder.StandardMenuItemVH
import app.info.ProductBase
import app.map.DefaultMapRegionDataSource
import app.map.MapRegionDataSource
import com.selbero.azimov.fragments.VenueContainerFragment

/**
 * The map screen ("/map") with its registry of screen factories: plugins register the factories
 * of the map regions they show, and the map looks its regions up through the region data source.
 */
class ScreenComponentFactory : ScreenComponentWithRegistry {

    /**
     * Created with the component and held for its lifetime, so registrations made through it stay.
     */
    override val registry: ScreenFactoryRegistry = DefaultScreenFactoryRegistry()

    /**
     * analyticsComponent holds a DefaultMapRegionDataSource, built once with the component.
     */
    override val analyticsComponent: MapRegionDataSource = DefaultMapRegionDataSource()

    override fun getFragment(): Fragment = VenueContainerFragment()

    override fun getPath(): String = "/map"

    override fun getDetails(): MenuItemViewHolderFactory = StandardMenuItemVH

    /**
     * Started with the app's screens: the map's plugins (this component's initializers) register
     * their map screens and routes now, so their links open from the start.
     */
    override fun init() {
        // Looks the component up from the product under ScreenComponentWithRegistry; the returned
        // value is not used here.
        ProductBase.getInstance().getComponent(ScreenComponentWithRegistry::class.java)
    }
}
