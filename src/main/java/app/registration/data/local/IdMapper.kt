/*
 * Maps an ObjectIdentifier to its raw id string, without quotes.
 */
package app.registration.data.local

import app.info.ObjectIdentifier

private object IdMapper : (ObjectIdentifier) -> String {
    override fun invoke(objectIdentifier: ObjectIdentifier) =
        objectIdentifier.id
}
