/*
 * Indexes a query result by extension id with an empty change list, which is the pair shape
 * ExtensionChangeMerger expects. Scan emits the first such pair unchanged, so it carries no
 * changes.
 */
package app.schedule.actions.link.data

import app.schedule.data.model.DataExtensionModel
import io.reactivex.functions.Function

internal object ExtensionsGrouper : Function<List<DataExtensionModel>, Pair<Map<String, DataExtensionModel>, List<DataExtensionModel>>> {

    override fun apply(dataExtensions: List<DataExtensionModel>): Pair<Map<String, DataExtensionModel>, List<DataExtensionModel>> {
        val extensions = mutableMapOf<String, DataExtensionModel>()
        // When ids repeat, the last entry wins.
        dataExtensions.forEach { extensions[it.id] = it }
        return Pair(extensions, emptyList())
    }
}
