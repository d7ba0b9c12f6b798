/*
 * Initializes the screen registry by building a default map screen component and registering a
 * MapRegionFactory for it.
 */
package app.lanbemex

import app.core.ComponentInitializer
import app.screen.registry.ScreenComponentWithRegistry

class LanbeMexRegistrar : ComponentInitializer<ScreenComponentWithRegistry>() {
    override fun initialize(component: ScreenComponentWithRegistry) {
        val defaultMapScreen = DefaultTelroLinScreenComponent()
        // init runs first, so the factory receives an initialized component.
        defaultMapScreen.init()

        // The key is the fully qualified interface name, so lookups must use the same string.
        component.registry.registerFactory(TelroLinMapCreator::class.java.name, MapRegionFactory(defaultMapScreen))
    }
}
