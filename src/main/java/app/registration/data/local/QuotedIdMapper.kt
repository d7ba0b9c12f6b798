/*
 * Maps an ObjectIdentifier to its id in single quotes, so abc becomes 'abc'.
 */
package app.registration.data.local

import app.info.ObjectIdentifier

private object QuotedIdMapper : (ObjectIdentifier) -> String {
    override fun invoke(objectIdentifier: ObjectIdentifier): String =
        "'${objectIdentifier.id}'"
}
