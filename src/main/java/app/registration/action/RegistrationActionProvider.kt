/*
 * Supplies the action framework with the parts of the registration action: a renderer, a button
 * view mapper, a processor that toggles registrations and an executor that reads them, all drawn
 * from the RegistrationComponent. The mapper, processor and executor are created on first request
 * and then reused; the renderer is built anew on every call. The executor turns repository
 * registrations into models in the Toggle state. It fills objects without a read registration
 * according to the service's capabilities. The processor then carries each toggle through the
 * status updater.
 */
package app.registration.action

import actions.api.ActionExecutor
import actions.api.ActionFilter
import actions.api.ActionProcessor
import actions.api.ActionProvider
import actions.api.ActionTakeOverRender
import actions.api.ActionType
import actions.api.ActionViewProvider
import android.content.Context
import app.info.ObjectIdentifier
import app.registration.RegistrationComponent
import app.registration.action.model.RegistrationActionModel
import app.registration.action.view.ActionButtonModelMapper
import app.registration.action.view.DefaultRegistrationLoginTakeOver
import app.registration.action.view.RegistrationActionTakeOverRender
import com.raldetra.registration.feature.data.RegistrationRepository
import io.reactivex.Observable
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.runBlocking
import registration.model.Registration
import registration.model.RegistrationException
import registration.model.RegistrationService
import registration.model.RegistrationStatus

/**
 * The registration action ("registration"): register for an object (a session) or cancel, with
 * its status read from and written through the repository of the [RegistrationComponent].
 */
open class RegistrationActionProvider(
    private val context: Context,
    private val registrationComponent: RegistrationComponent
) : ActionProvider<RegistrationActionModel> {

    override val type: ActionType = RegistrationActionType

    /** Success and error are shown over the screen; a missing login starts the login flow. */
    override fun getRenderer(): ActionTakeOverRender<RegistrationActionModel> =
        RegistrationActionTakeOverRender(
            DefaultRegistrationLoginTakeOver(),
            registrationComponent.getRegistrationSemantics()
        )

    /** Built on first use: the button mapper reads the action theme of the product. */
    private val viewProviderInstance: ActionViewProvider<RegistrationActionModel> by lazy {
        ActionButtonModelMapper(context, registrationComponent.getRegistrationActionConfig())
    }

    override fun getViewProvider(): ActionViewProvider<RegistrationActionModel> = viewProviderInstance

    private val processorInstance: ActionProcessor<RegistrationActionModel> by lazy {
        // The processor holds the one status updater it got on first use, and that updater works
        // on the component's shared repository.
        RegistrationActionUseCase(registrationComponent.getRegistrationStatusUpdater())
    }

    override fun getProcessor(): ActionProcessor<RegistrationActionModel> = processorInstance

    private val executorInstance: ActionExecutor<RegistrationActionModel> by lazy {
        // Uses the component's single repository, so the executor's reads and the updater's writes
        // go through the same instance.
        RegistrationActionExecutor(registrationComponent.getRegistrationRepository())
    }

    override fun getExecutor(): ActionExecutor<RegistrationActionModel> = executorInstance

    /** Active while wait listed, registered or mandatory. */
    override fun getFilter(): ActionFilter = RegistrationActionActivePredicate

    /**
     * The registration actions of objects: a known registration can be toggled, one not read yet
     * is unset. When the service returns active registrations only, an object it does not name is
     * not registered.
     */
    protected open class RegistrationActionExecutor(
        private val repository: RegistrationRepository
    ) : ActionExecutor<RegistrationActionModel> {

        /**
         * Every repository update becomes a Toggle model, whatever the registration's status.
         */
        override fun getResultStream(): Observable<RegistrationActionModel> =
            repository.getUpdates().map { toggleable(it) }

        /**
         * Answers without touching the repository. The model holds a registration built from the
         * identifier alone, in the Unset state, which the processor hands back unchanged.
         */
        override fun execute(payload: ObjectIdentifier): RegistrationActionModel =
            RegistrationActionModel(Registration(payload), RegistrationActionState.Unset)

        /**
         * First the actions of every object as far as known without a registration, then again
         * each time the repository reads or changes one of their registrations.
         */
        override fun executeAll(payloads: List<ObjectIdentifier>): Observable<List<RegistrationActionModel>> =
            repository.getRegistrations(payloads.toSet())
                .asObservable()
                .scan(payloads.associateWith { unknown(it) }) { registrations, registration ->
                    registrations + (registration.objectIdentifier to registration)
                }
                .map { registrations -> registrations.values.map { toggleable(it) } }

        /**
         * Waits for the remote registrations, then reads the stored one; when they cannot be read
         * (no login, no network) the object counts as not yet registered.
         */
        @Throws(InterruptedException::class)
        override fun executeSync(payload: ObjectIdentifier): RegistrationActionModel = runBlocking {
            // runBlocking holds the calling thread until the suspend lookup finishes. An
            // interrupted thread surfaces as the declared InterruptedException.
            val registration = try {
                repository.getLinkedRegistration(payload)
            } catch (e: RegistrationException) {
                // Only RegistrationException becomes null; any other exception propagates out of
                // executeSync.
                null
            }
            // A null from the repository and a caught failure both fall back to the unknown
            // registration, which is still offered as a toggle.
            toggleable(registration ?: unknown(payload))
        }

        /**
         * This is also the seed of executeAll. For payloads A and B, the first list is unknown(A),
         * unknown(B). When B's registration arrives, the next list has it in B's place, because
         * replacing a key of the ordered map keeps its position. A registration for an object not
         * in the payloads would be added at the end.
         */
        private fun unknown(objectIdentifier: ObjectIdentifier): Registration =
            if (repository.getCapabilities().contains(RegistrationService.Capability.ActiveOnly)) {
                Registration(objectIdentifier, RegistrationStatus.NotRegistered)
            } else {
                // Without that capability, an object the service does not name says nothing about
                // its status, so the registration carries only the identifier.
                Registration(objectIdentifier)
            }

        /**
         * Every model the executor hands out except execute's is in Toggle, so a tap on it reaches
         * the processor's toggle branch.
         */
        private fun toggleable(registration: Registration) =
            RegistrationActionModel(registration, RegistrationActionState.Toggle)
    }
}
