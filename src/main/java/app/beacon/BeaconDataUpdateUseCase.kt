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

    /** Told on each app info (database) change. */
    override fun onDatabaseChanged() = update()

    /**
     * Called on each app info change and once at initialization.
     */
    fun update() {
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
