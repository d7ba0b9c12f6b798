/*
 * Checks three things: a LazyInitializer given its component through setComponent runs on it
 * exactly once, ComponentBundle keeps the class, component and initializer it was built with, and
 * running an initializer with no component set fails with IllegalStateException.
 */
package app.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ComponentInitializerTest {

    private class Counter : AppComponent {
        var runs = 0
    }

    private class CountingInit : LazyInitializer<Counter>() {
        override fun run(component: Counter) {
            component.runs++
        }
    }

    @Test
    fun runFinishesTheComponentHandedOver() {
        val component = Counter()
        val bundle = ComponentBundle(Counter::class, component, CountingInit())
        val initializer = bundle.lazyInitializer!!
        // The bundle does not hand the component to its initializer, so setComponent must come
        // before run.
        initializer.setComponent(bundle.component)
        initializer.run()
        assertEquals(1, component.runs)
        assertEquals(Counter::class, bundle.componentClass)
    }

    @Test
    fun runWithoutComponentFails() {
        val error = runCatching { CountingInit().run() }.exceptionOrNull()
        assertTrue(error is IllegalStateException)
    }
}
