/*
 * Registers ExtraDataSource stubs with DataExtensionRegistryImpl, which keys each one by its key
 * property. A second source under a key already in use replaces the first, while the extensions
 * map read before that register call still holds the old entry.
 */
package app.datacache

import app.schedule.data.model.DataExtensionModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import schedule.api.ExtraDataSource
import schedule.api.model.ExtraData

@RunWith(RobolectricTestRunner::class)
class DataExtensionRegistryImplTest {
    /**
     * A stub whose loadExtraData returns an empty list, so only its key and its identity matter to
     * the registry.
     */
    private class Source(override val key: String) : ExtraDataSource {
        override fun loadExtraData(dataModel: List<DataExtensionModel>): List<ExtraData> = emptyList()
    }

    @Test
    fun aLaterSourceWithTheSameKeyReplacesTheEarlierOne() {
        val registry = DataExtensionRegistryImpl()
        val first = Source("ratings")
        val second = Source("ratings")
        registry.register(first)
        registry.register(Source("links"))
        val before = registry.extensions
        registry.register(second)

        assertEquals(setOf("ratings", "links"), registry.extensions.keys)
        assertEquals(second, registry.extensions["ratings"])
        // The map handed out earlier is a copy and keeps the first source.
        assertEquals(first, before["ratings"])
    }
}
