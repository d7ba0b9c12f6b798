/*
 * Exposes the beacon services' manager and the subject that carries the event code.
 */
package app.beacon

import app.core.AppComponent

/**
 * The app's beacon module: the manager of its beacon services, and the code of the event whose
 * beacons they look for.
 */
interface BeaconComponent : AppComponent {
    val beaconDelegateManager: BeaconDelegateManager

    val beaconSubject: BeaconEventSubject
}
