/*
 * Turns an interest action into a cold stream of action models, built as a coroutine flow and
 * exposed as an RxJava Observable. Nothing runs until the Observable is subscribed. Unset and
 * locked actions pass through unchanged, and Reset is answered with a Toggle copy. Any other
 * action first emits a Loading copy, then one copy for each interest the use case emits.
 */
package app.interests.action.domain

import actions.api.ActionProcessor
import app.interests.action.InterestActionState
import app.interests.action.data.InterestActionModel
import app.interests.domain.InterestUseCase
import interests.data.InterestStatus
import io.reactivex.Observable
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.asObservable

open class InterestActionUseCase(private val interestUseCase: InterestUseCase) : ActionProcessor<InterestActionModel> {
    override fun process(action: InterestActionModel): Observable<InterestActionModel> = flow {
        // don't do anything, just emit
        if (action.state is InterestActionState.Unset) {
            emit(action)
            return@flow
        }
        // reset to toggle
        if (action.state is InterestActionState.Reset) {
            emit (
                action.copy(state = InterestActionState.Toggle)
            )
            return@flow
        }
        // if the interest is locked, we can't update it
        if(action.interest.status == InterestStatus.Locked) {
            // Reached only after the Unset and Reset checks, so a locked interest still turns
            // Reset into Toggle.
            emit (action)
            return@flow
        }
        // any other state we update the interest status
        emit(action.copy(state = InterestActionState.Loading))
        // A failure in the update flow is caught and emitted as an Error copy that keeps the
        // original interest.
        interestUseCase.updateToNextValue(action.interest)
            .catch { emit(action.copy(state = InterestActionState.Error(it))) }
            .collect {  newInterest -> emit(action.copy(interest = newInterest)) }
    }.asObservable()
}
