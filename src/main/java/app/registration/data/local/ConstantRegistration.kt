/*
 * Builds a Registration from an object identifier and whatever status a builder block assigns. A
 * block that sets nothing yields a registration whose status is null.
 */
package app.registration.data.local

import app.info.ObjectIdentifier
import registration.model.Registration
import registration.model.RegistrationStatus

/**
 * What a registration read from the database is built from: its object and the status set in
 * the block.
 */
class RegistrationBuilder(private val objectIdentifier: ObjectIdentifier) {

    /**
     * Starts out null and keeps the last value the block assigns.
     */
    var status: RegistrationStatus? = null

    fun build(): Registration = Registration(objectIdentifier, status)
}

/**
 * The registration of [objectIdentifier] with what [block] sets; it does not change afterwards.
 */
fun constantRegistration(
    objectIdentifier: ObjectIdentifier,
    block: RegistrationBuilder.() -> Unit
): Registration = RegistrationBuilder(objectIdentifier).apply(block).build()
