/*
 * Declares syncing one interest, reporting success as a Boolean.
 */
package interests.data

interface InterestsApi {
    suspend fun sync(interest: Interest): Boolean
}
