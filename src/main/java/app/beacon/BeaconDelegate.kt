/*
 * Lets a caller check a beacon service's device support, GPS needs and event switch before
 * starting it.
 */
package app.beacon

import app.beacon.visit.BeaconVisit
import io.reactivex.Observable

/**
 * One beacon service (a beacon SDK): whether it can run here and is switched on for the event,
 * whether it needs GPS, and the stream of visits it reports while started.
 */
interface BeaconDelegate {
    /** Whether the service can run on this device (it needs Bluetooth). */
    fun isAvailable(): Boolean

    /**
     * Whether location must be on for this service to see beacons.
     */
    fun requiresGps(): Boolean

    /**
     * Whether the event switches this service on.
     */
    fun isFeatureEnabled(): Boolean

    fun isRunning(): Boolean

    /** Starts the service; the visits it sees come on the returned stream. */
    fun start(): Observable<BeaconVisit>

    fun stop()
}
