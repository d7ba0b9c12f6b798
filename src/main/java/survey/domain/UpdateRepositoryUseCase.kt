/*
 * Refreshes stored surveys, and by its type its Flowable can emit only error results.
 */
package survey.domain

import io.reactivex.Flowable

interface UpdateRepositoryUseCase
{
    fun updateRepository(): Flowable<SurveyResultDTO.Error>
}
