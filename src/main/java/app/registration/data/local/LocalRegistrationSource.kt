package app.registration.data.local

import app.info.ObjectIdentifier
import app.registration.session.Session
import kotlinx.coroutines.flow.Flow
import registration.model.Registration

/**
 * The registrations kept on the device (the user database) and the sessions they point at.
 */
interface LocalRegistrationSource {

    /** The stored registration of the object, null when there is none. */
    suspend fun get(objectIdentifier: ObjectIdentifier): Registration?

    /**
     * The stored registrations of the objects (all of them for null), read again on every database
     * change: each emission is a flow of the registrations as they stand then.
     */
    fun get(objectIdentifiers: Set<ObjectIdentifier>?): Flow<Flow<Registration>>

    /** Stores the registration and returns it as stored. */
    suspend fun set(registration: Registration): Registration

    /**
     * Stores the registrations; with dropExisting the ones not in the list are removed first.
     * Returns the rows that changed.
     */
    suspend fun set(registrations: List<Registration>, dropExisting: Boolean): List<Registration>

    /** The ids of the objects the attendee is registered for. */
    suspend fun getRegisteredIds(): List<String>

    /** The sessions of the registration and of the registered ids, by id. */
    suspend fun getSessions(registrationId: String, registeredIds: List<String>): Map<String, Session>
}
