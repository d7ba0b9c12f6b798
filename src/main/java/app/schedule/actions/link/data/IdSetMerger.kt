/*
 * Unions two id sets. Under scan the tracked set only grows, and an emission with no new ids
 * produces an equal set.
 */
package app.schedule.actions.link.data

import app.info.ObjectIdentifier
import io.reactivex.functions.BiFunction

internal object IdSetMerger : BiFunction<Set<ObjectIdentifier>, Set<ObjectIdentifier>, Set<ObjectIdentifier>> {

    override fun apply(previousIds: Set<ObjectIdentifier>, currentIds: Set<ObjectIdentifier>): Set<ObjectIdentifier> {
        return previousIds + currentIds
    }
}
