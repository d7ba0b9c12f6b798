/*
 * Checks how ActionRegistry keys its providers, using a minimal Provider whose executor yields
 * undone Models and whose processor marks them done. Registering the same type object again
 * replaces the provider. A different type object with a name already in use is refused. The
 * default and execution use cases built on the registry skip a type it does not hold, or fail on
 * it.
 */
package actions

import actions.api.ActionExecutor
import actions.api.ActionFilter
import actions.api.ActionModel
import actions.api.ActionProcessor
import actions.api.ActionProvider
import actions.api.ActionRegistry
import actions.api.ActionTakeOverRender
import actions.api.ActionType
import actions.api.ActionViewProvider
import actions.usecase.ActionDefaultUseCase
import actions.usecase.ActionExecutionUseCase
import app.info.ObjectIdentifier
import app.info.ObjectType
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ActionRegistryTest {

    /**
     * A plain class without equals, so Type("reminder") created twice gives two distinct keys with
     * one name; the clash below is provoked that way.
     */
    private class Type(override val name: String) : ActionType

    private data class Model(override val payload: ObjectIdentifier, override val type: ActionType, val done: Boolean = false) : ActionModel

    /**
     * Only the filter, processor and executor are used; the view provider and renderer throw, so
     * any path reaching them fails the test.
     */
    private class Provider(override val type: ActionType) : ActionProvider<Model> {
        override fun getViewProvider(): ActionViewProvider<Model> = throw UnsupportedOperationException()
        override fun getRenderer(): ActionTakeOverRender<Model> = throw UnsupportedOperationException()
        override fun getFilter(): ActionFilter = ActionFilter(type) { true }
        override fun getProcessor(): ActionProcessor<Model> = object : ActionProcessor<Model> {
            override fun process(action: Model): Observable<Model> = Observable.just(action.copy(done = true))
        }
        override fun getExecutor(): ActionExecutor<Model> = object : ActionExecutor<Model> {
            override fun getResultStream(): Observable<Model> = Observable.empty()
            override fun execute(payload: ObjectIdentifier) = Model(payload, type)
            override fun executeAll(payloads: List<ObjectIdentifier>) = Observable.just(payloads.map { execute(it) })
            override fun executeSync(payload: ObjectIdentifier) = execute(payload)
        }
    }

    private val session = ObjectIdentifier(ObjectType("session"), "12")

    @Test
    fun sameTypeReplacesButANameIsKeptForOneType() {
        val registry = ActionRegistry()
        val reminder = Type("reminder")
        val second = Provider(reminder)
        registry.register(Provider(reminder))
        registry.register(second)

        // The second registration of the same type object replaced the first, leaving one
        // provider.
        assertSame(second, registry.getProvider(reminder))
        assertEquals(1, registry.getProviders().size)
        // runCatching keeps the thrown exception so its class can be checked.
        val clash = runCatching { registry.register(Provider(Type("reminder"))) }
        assertTrue(clash.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun useCasesIgnoreUnknownTypesAndFailOnUnknownActions() {
        val known = Type("interest")
        val unknown = Type("link")
        val registry = ActionRegistry().apply { register(Provider(known)) }

        // The unknown type is dropped rather than failing: only the known provider's executor
        // contributes a default, its undone Model.
        val defaults = ActionDefaultUseCase(registry).getDefaultActions(setOf(known, unknown), session).blockingGet()
        assertEquals(listOf(Model(session, known)), defaults)

        val execution = ActionExecutionUseCase(registry)
        assertEquals(Model(session, known, done = true), execution.execute(Model(session, known)).blockingFirst())
        // An action whose type has no provider ends the stream with IllegalArgumentException.
        execution.execute(Model(session, unknown)).test().assertError(IllegalArgumentException::class.java)
    }
}
