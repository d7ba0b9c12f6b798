/*
 * Drives ActionsUseCase as a transformer over a stream of item lists. It checks that an item's
 * Favorite action is replaced in turn by the one loaded through executeAll, then one passed to the
 * use case's onNext, then one pushed on the executor's result stream. Each path gives its Mark a
 * different source string. awaitMark polls for that string because delay emits on another thread.
 */
package actions.usecase

import actions.api.ActionExecutor
import actions.api.ActionFilter
import actions.api.ActionModel
import actions.api.ActionProcessor
import actions.api.ActionProvider
import actions.api.ActionRegistry
import actions.api.ActionTakeOverRender
import actions.api.ActionType
import actions.api.ActionViewProvider
import actions.api.registry.ActionMapRegistry
import app.info.ObjectIdentifier
import app.info.ObjectType
import io.reactivex.Observable
import io.reactivex.observers.TestObserver
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test

class ActionsUseCaseTest {

    private object Favorite : ActionType {
        override val name = "favorite"
    }

    private data class Mark(override val payload: ObjectIdentifier, val source: String) : ActionModel {
        override val type: ActionType = Favorite
    }

    /**
     * setActions returns a copy rather than mutating, so each update reaches the observer as a new
     * Item.
     */
    private data class Item(override val id: ObjectIdentifier, val marks: Map<ActionType, ActionModel> = emptyMap()) : ActionMapRegistry {
        override fun setActions(actionMap: Map<ActionType, ActionModel>) = copy(marks = actionMap)
        override fun getActions() = marks
    }

    /**
     * The executor's result stream; a PublishSubject replays nothing, so the push below counts
     * only because the use case is subscribed by then.
     */
    private val results = PublishSubject.create<Mark>()

    private val provider = object : ActionProvider<Mark> {
        override val type: ActionType = Favorite
        override fun getViewProvider(): ActionViewProvider<Mark> = throw UnsupportedOperationException()
        override fun getRenderer(): ActionTakeOverRender<Mark> = throw UnsupportedOperationException()
        override fun getProcessor(): ActionProcessor<Mark> = throw UnsupportedOperationException()
        override fun getFilter() = ActionFilter(Favorite) { true }
        override fun getExecutor() = object : ActionExecutor<Mark> {
            override fun getResultStream(): Observable<Mark> = results
            override fun execute(payload: ObjectIdentifier) = Mark(payload, "default")
            // Loading marks every payload "loaded", while execute marks "default"; awaitMark tells
            // the paths apart by these strings.
            override fun executeAll(payloads: List<ObjectIdentifier>) = Observable.just(payloads.map { Mark(it, "loaded") })
            override fun executeSync(payload: ObjectIdentifier) = execute(payload)
        }
    }

    private val registry = ActionRegistry().apply { register(provider) }
    private val useCase = ActionsUseCase<Item>(
        setOf(Favorite), ActionDefaultUseCase(registry), ActionLoadUseCase(registry), ActionReactiveUseCase(registry)
    )
    private val talk = ObjectIdentifier(ObjectType("session"), "7")

    /**
     * Checks the last emitted list every 10 ms for up to 10 s, then fails listing every value
     * seen; single() throws if that list holds other than one item.
     */
    private fun TestObserver<List<Item>>.awaitMark(source: String) {
        val deadline = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < deadline) {
            if ((values().lastOrNull()?.single()?.marks?.get(Favorite) as? Mark)?.source == source) return
            Thread.sleep(10)
        }
        throw AssertionError("no item marked '$source' in ${values()}")
    }

    @Test
    fun loadedActionsReachTheItemsAndLaterInvocationsAndUpdatesWin() {
        // The list comes once the use case has subscribed to it, as a list read from a database
        // does: the use case broadcasts it to its parts only after they have subscribed.
        val items = Observable.just(listOf(Item(talk))).delay(1, TimeUnit.SECONDS).concatWith(Observable.never())
        val observer = items.compose(useCase).test()

        observer.awaitMark("loaded")
        assertEquals(talk, observer.values().last().single().id)

        useCase.onNext(Mark(talk, "invoked"))
        observer.awaitMark("invoked")

        results.onNext(Mark(talk, "pushed"))
        observer.awaitMark("pushed")
        observer.dispose()
    }
}
