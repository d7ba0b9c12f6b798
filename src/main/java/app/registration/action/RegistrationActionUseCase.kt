/*
 * Turns one registration action into a short stream of models for the action framework. The cold
 * flow, exposed as an Observable, runs the branch for the action's state again on each
 * subscription. Only a Toggle calls the status updater and emits two models; every other state
 * emits exactly one.
 */
package app.registration.action

import actions.api.ActionProcessor
import app.attendee.status.RegistrationStatusUpdater
import app.registration.action.model.RegistrationActionModel
import io.reactivex.Observable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.asObservable

/**
 * Runs a registration action: a toggle registers or cancels through the status updater, showing
 * Loading first; any other state is handed back without a change.
 */
open class RegistrationActionUseCase(
    private val statusUpdater: RegistrationStatusUpdater
) : ActionProcessor<RegistrationActionModel> {

    override fun process(action: RegistrationActionModel): Observable<RegistrationActionModel> = flow {
        when (action.state) {
            // Not read yet, or already loading: nothing to toggle.
            RegistrationActionState.Unset, RegistrationActionState.Loading -> emit(action)
            // A shown outcome becomes a button that can be toggled again.
            is RegistrationActionState.Success, is RegistrationActionState.Error ->
                emit(action.copy(state = RegistrationActionState.Toggle))
            RegistrationActionState.Toggle -> {
                // Loading is emitted before the suspend update starts, so a subscriber sees
                // Loading first and then Success or Error.
                emit(action.copy(state = RegistrationActionState.Loading))
                emit(updateRegistration(action))
            }
        }
    }.asObservable()

    /**
     * The registration as the updater leaves it (toggled and stored, or unchanged where it cannot
     * be toggled) as Success; a failure (a missing login, a conflict, the service's answer) as Error.
     */
    protected open suspend fun updateRegistration(action: RegistrationActionModel): RegistrationActionModel {
        return try {
            action.copy(
                registration = statusUpdater.updateRegistration(action.registration),
                state = RegistrationActionState.Success(null)
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that disposing the Observable stops the flow instead of
            // producing an Error model.
            throw e
        } catch (e: Exception) {
            // Any other failure becomes an Error state that keeps the registration the action came
            // with, so the stream ends normally rather than with an error.
            action.copy(state = RegistrationActionState.Error(e))
        }
    }
}
