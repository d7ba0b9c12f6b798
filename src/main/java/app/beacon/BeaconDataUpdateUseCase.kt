package app.beacon

import app.info.AppInfoProvider
import com.selbero.azimov.content.AppInfo

/**
 * Component state update use case.
 */
open class BeaconDataUpdateUseCase(
    /**
     * Beacon component state.
     */
    private val beaconComponent: BeaconComponent,
    /**
     * Application metadata provider module.
     */
    private val appInfoProvider: AppInfoProvider
) : AppInfo.Listener {

    /**
     * Called on each app info change and once at initialization.
     */
    override fun update() {
        // update component
        beaconComponent.beaconDelegateManager.apply {
            if (isEnabled()) {
                enable()
                // The event code is published only while enabled.
                beaconComponent.beaconSubject.publish(appInfoProvider.getAppInfo().eventCode)

            } else {
                // A disabled manager publishes nothing.
                disable()
            }
        }
    }
}
