/*
 * Exposes the venues in beacon range by streaming the trigger store's active beacons on each call,
 * so each stream reflects the store at that moment.
 */
package app.core.beacon

import app.beacon.TriggerStore
import app.core.AppComponent
import com.selbero.azimov.content.Venue
import java.util.stream.Stream

/**
 * The beacon manager of the around-me screen: the venues whose beacons are in range, as the
 * trigger store tracks them (arrival and dwell add a venue, departure removes it).
 */
open class ActionViewRecycler(private val triggerStore: TriggerStore) : AppComponent {

    fun inRangeVenues(): Stream<Venue> = triggerStore.activeBeacons.stream()

    fun getTriggerStore(): TriggerStore = triggerStore
}
