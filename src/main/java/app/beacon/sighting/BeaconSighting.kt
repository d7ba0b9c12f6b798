/*
 * Holds one sighting's values in read-only private properties that are read through explicit get
 * methods, so Java and Kotlin callers use the same calls. Whether an action applies depends only
 * on the trigger type; identifier, label, strength and tag play no part in it.
 */
package app.beacon.sighting

import app.beacon.BeaconEvent
import app.beacon.SignalStrength
import app.beacon.TriggerType

/**
 * One beacon event seen by a beacon service: which beacon (its identifier and label), what
 * happened (arrival, dwell, departure), how strong its signal was and the tag it carries.
 */
open class BeaconSighting(
    private val identifier: String,
    private val label: String?,
    private val triggerType: TriggerType,
    private val signalStrength: SignalStrength? = null,
    private val tag: String? = null
) {
    fun getIdentifier(): String = identifier

    fun getLabel(): String? = label

    fun getTriggerType(): TriggerType = triggerType

    fun getSignalStrength(): SignalStrength? = signalStrength

    fun getTag(): String? = tag

    /** Whether this sighting sets off the action: the action is for the same kind of event. */
    fun matches(action: BeaconEvent): Boolean = action.triggerType == triggerType

    /**
     * Prints the strength value rather than the SignalStrength object, and prints null when the
     * sighting has none.
     */
    override fun toString(): String =
        "BeaconSighting(identifier=$identifier, label=$label, triggerType=$triggerType, strength=${signalStrength?.strength}, tag=$tag)"
}
