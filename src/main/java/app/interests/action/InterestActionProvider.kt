/*
 * Plugs the interest action into the actions framework, with each part created lazily once and
 * then reused. The executor reads and watches one repository, while the processor goes through the
 * component's interest use case. Interests read from the repository are always marked Toggle, and
 * an object with no stored interest gets an Unset model.
 */
package app.interests.action

import actions.api.ActionExecutor
import actions.api.ActionFilter
import actions.api.ActionProcessor
import actions.api.ActionProvider
import actions.api.ActionTakeOverRender
import actions.api.ActionType
import actions.api.ActionViewProvider
import android.content.Context
import app.info.ObjectIdentifier
import app.interests.InterestActionActiveFilter
import app.interests.InterestsComponent
import app.interests.action.data.InterestActionModel
import app.interests.action.domain.InterestActionUseCase
import interests.data.Interest
import interests.data.InterestsRepository
import interests.ui.action.InterestActionViewFactory
import io.reactivex.Observable
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.rx2.rxObservable

/**
 * The interest action ("interests"): an object the attendee can mark as interesting, read from and
 * written to the interests repository of the [InterestsComponent].
 */
open class InterestActionProvider(
    private val context: Context,
    private val interestsComponent: InterestsComponent
) : ActionProvider<InterestActionModel> {

    override val type: ActionType = InterestActionFeature

    /** One repository for reads, writes and updates, so a toggle shows up in the result stream. */
    private val repository: InterestsRepository by lazy { interestsComponent.createInterestsRepository() }

    /** The interest action shows no take-over screen: its outcome is the toggled view. */
    override fun getRenderer(): ActionTakeOverRender<InterestActionModel> =
        object : ActionTakeOverRender<InterestActionModel> {
            override fun canRender(action: InterestActionModel): Boolean = false
        }

    private val viewProviderInstance: ActionViewProvider<InterestActionModel> by lazy {
        InterestActionViewFactory(context, interestsComponent.createInterestStrings())
    }

    override fun getViewProvider(): ActionViewProvider<InterestActionModel> = viewProviderInstance

    private val processorInstance: ActionProcessor<InterestActionModel> by lazy {
        InterestActionUseCase(interestsComponent.createInterestUseCase())
    }

    override fun getProcessor(): ActionProcessor<InterestActionModel> = processorInstance

    private val executorInstance: ActionExecutor<InterestActionModel> by lazy { InterestActionExecutor(repository) }

    override fun getExecutor(): ActionExecutor<InterestActionModel> = executorInstance

    /** An interest action is active while the object is marked as interesting or locked. */
    override fun getFilter(): ActionFilter = InterestActionActiveFilter

    /**
     * The interest actions of objects: a stored interest can be toggled, one not read yet is unset.
     */
    protected open class InterestActionExecutor(
        private val repository: InterestsRepository
    ) : ActionExecutor<InterestActionModel> {

        /**
         * Each update is mapped to a Toggle model; this stream ends only if the repository's does.
         */
        override fun getResultStream(): Observable<InterestActionModel> =
            repository.getUpdates().map { toggleable(it) }

        /**
         * Builds a model without reading the repository: a fresh Interest for the identifier in
         * the Unset state, which executeSync also falls back to.
         */
        override fun execute(payload: ObjectIdentifier): InterestActionModel =
            InterestActionModel(Interest(payload), InterestActionState.Unset)

        /** Each interest as the event database holds it now (and again after an update): the stream never ends. */
        override fun executeAll(payloads: List<ObjectIdentifier>): Observable<List<InterestActionModel>> =
            rxObservable { repository.getInterests(payloads).collect { send(listOf(toggleable(it))) } }

        @Throws(InterruptedException::class)
        override fun executeSync(payload: ObjectIdentifier): InterestActionModel = runBlocking {
            // A stored interest becomes a Toggle model; null, meaning none is stored, falls back
            // to execute's Unset model.
            repository.getInterest(payload)?.let { toggleable(it) } ?: execute(payload)
        }

        private fun toggleable(interest: Interest) = InterestActionModel(interest, InterestActionState.Toggle)
    }
}
