/*
 * Extends BarcodeContract with a screen factory registry and a MapRegionDataSource.
 */
package app.screen.registry

import app.map.MapRegionDataSource
import app.ticket.BarcodeContract

interface ScreenComponentWithRegistry : BarcodeContract {
    val registry: ScreenFactoryRegistry
    val analyticsComponent: MapRegionDataSource
}
