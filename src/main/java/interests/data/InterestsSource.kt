/*
 * Declares reading and writing interests, singly or as a flow for a list of identifiers.
 */
package interests.data

import app.info.ObjectIdentifier
import kotlinx.coroutines.flow.Flow

interface InterestsSource {

    suspend fun getInterest(objectIdentifier: ObjectIdentifier): Interest?

    suspend fun setInterest(interest: Interest): Boolean

    fun getInterests(objectIdentifiers: List<ObjectIdentifier>): Flow<Interest>
}
