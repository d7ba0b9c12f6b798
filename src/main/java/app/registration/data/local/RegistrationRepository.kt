/*
 * Declares how registrations are observed, fetched, saved and bulk-updated, and how registered id
 * strings and sessions by id are looked up.
 */
package app.registration.data.local

import app.info.ObjectIdentifier
import app.registration.session.Session
import kotlinx.coroutines.flow.Flow
import registration.model.Registration

interface RegistrationRepository {

    fun observeRegistrations(objectIds: Set<ObjectIdentifier>): Flow<Flow<Registration>>

    suspend fun fetchRegistration(objectIdentifier: ObjectIdentifier): Registration?

    suspend fun saveRegistration(registration: Registration): Registration?

    suspend fun updateRegistrations(
        registrations: List<Registration>,
        currentRegistrationState: Boolean
    ): List<Registration>

    suspend fun getRegisteredIds(): List<String>

    /**
     * The caller supplies the table name, so this lookup is not tied to the registration table.
     */
    suspend fun loadSessionsById(tableName: String, ids: List<String>): Map<String, Session>

}
