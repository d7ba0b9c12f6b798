package app.beacon

import com.pritelor.core.LazyInitializer
import app.info.AppInfoProvider
import app.core.model.Product
import com.selbero.azimov.content.AppInfo

/**
 * Initializer for Beacon component. Performs necessary configuration.
 */
open class BeaconComponentLazyInit(
    /**
     * The product to configure the Beacon with.
     */
    private val product: Product,
    /**
     * Initialization method for the component's [BeaconDelegateManager].
     */
    private val init: BeaconDelegateManager.() -> Unit = {}
) : LazyInitializer<BeaconComponent>() {

    /**
     * Component update use case.
     */
    lateinit var updateUseCase: BeaconDataUpdateUseCase

    // Delegates are configured before the first update, so update() sees their enabled state.
    override fun run(component: BeaconComponent) {

        // configure Beacon delegates
        initBeaconDelegates(component.beaconDelegateManager)

        // configure updater
        val appInfoProvider = product.getModule(AppInfoProvider::class.java)

        updateUseCase = BeaconDataUpdateUseCase(
            component,
            appInfoProvider
        )

        // Runs once now so the component matches current app info without waiting for a change.
        updateUseCase.update()
        // Registered after the first update, and never removed here, so the use case keeps
        // receiving changes for the life of AppInfo.
        AppInfo.addListener(updateUseCase)

    }

    /**
     * Module-specific configurations for the Beacon system.
     */
    open fun initBeaconDelegates(
        beaconDelegateManager: BeaconDelegateManager
    ) {
        // Runs the constructor lambda with the manager as receiver; the default does nothing.
        beaconDelegateManager.init()
    }

}
