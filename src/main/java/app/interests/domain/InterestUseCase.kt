/*
 * Toggles an object's interest between Interested and NotInterested through a cold flow that emits
 * one Interest: the updated copy when the repository accepts it, otherwise the input unchanged.
 * Only after an accepted change does it send favorite analytics and, if the config enables
 * auto-sync, sync that interest.
 */
package app.interests.domain

import app.analytics.usecase.AnalyticsTrackUseCase
import app.info.ObjectIdentifier
import interests.config.InterestConfig
import interests.data.Interest
import interests.data.InterestStatus
import interests.data.InterestsRepository
import interests.data.asDataObject
import com.selbero.azimov.agenda.FavoriteTrackEvent
import com.selbero.azimov.agenda.FavoriteTrackEventV2
import com.selbero.azimov.content.DataObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

open class InterestUseCase(
    private val interestConfig: InterestConfig,
    private val interestsRepository: InterestsRepository,
    private val analyticsTrackUseCase: AnalyticsTrackUseCase,
    private val toDataObject: (ObjectIdentifier) -> DataObject? = { it.asDataObject() }
) {
    open suspend fun updateToNextValue(interest: Interest): Flow<Interest> {
        return flow {
            // A null status leaves nothing to toggle, so the input is emitted and the flow ends.
            interest.status ?: return@flow emit(interest)

            val nextValue = when (interest.status) {
                InterestStatus.Interested -> InterestStatus.NotInterested
                InterestStatus.NotInterested -> InterestStatus.Interested
                // Locked and not interestable objects keep their status.
                else -> return@flow emit(interest)
            }

            val updatedInterest = interest.copy(status = nextValue)
            val updated = interestsRepository.setInterest(updatedInterest)

            // The repository rejected the change, so the unchanged interest is emitted
            if (!updated) {
                return@flow emit(interest)
            }

            emit(updatedInterest)
            // This runs after emit, so tracking and sync happen only for accepted changes, once
            // the collector lets the flow resume.
            analytics(updatedInterest)

            if (interestConfig.isAutoSyncOnFavoriteEnabled()) {
                interestsRepository.sync(updatedInterest)
            }
        }
    }

    protected open fun analytics(interest: Interest) {
        // Tracking is skipped when no DataObject exists for the identifier or the status is null
        // or neither toggle value; for example, Interested maps to favorited = true.
        val dataObject = toDataObject(interest.objectIdentifier) ?: return
        val status = interest.status ?: return
        val favorited = when (status) {
            InterestStatus.Interested -> true
            InterestStatus.NotInterested -> false
            else -> return
        }

        // Both event versions are sent for each change, each with an identity transform.
        analyticsTrackUseCase.track(FavoriteTrackEvent(dataObject, favorited)) { it }
        analyticsTrackUseCase.track(FavoriteTrackEventV2(dataObject, favorited)) { it }
    }
}
