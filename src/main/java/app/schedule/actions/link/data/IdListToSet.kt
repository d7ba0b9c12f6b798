/*
 * Turns a requested id list into a set, so duplicates and order no longer affect later
 * comparisons.
 */
package app.schedule.actions.link.data

import app.info.ObjectIdentifier
import io.reactivex.functions.Function

internal object IdListToSet : Function<List<ObjectIdentifier>, Set<ObjectIdentifier>> {
    override fun apply(objectIds: List<ObjectIdentifier>): Set<ObjectIdentifier> =
        objectIds.toSet()
}
