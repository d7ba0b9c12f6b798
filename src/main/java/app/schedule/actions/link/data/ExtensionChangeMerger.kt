/*
 * Turns two successive id-keyed snapshots into the newer map plus the entries that differ between
 * them. Used as a scan accumulator, it diffs each emission against the last map and ignores the
 * earlier change list.
 */
package app.schedule.actions.link.data

import app.schedule.data.model.DataExtensionModel
import io.reactivex.functions.BiFunction

/**
 * Pairs the current extensions by id with the changes since the previous emission:
 * added entries, removed entries (with an emptied value) and changed entries.
 */
internal object ExtensionChangeMerger : BiFunction<
        Pair<Map<String, DataExtensionModel>, List<DataExtensionModel>>,
        Pair<Map<String, DataExtensionModel>, List<DataExtensionModel>>,
        Pair<Map<String, DataExtensionModel>, List<DataExtensionModel>>> {

    override fun apply(
        previousMap: Pair<Map<String, DataExtensionModel>, List<DataExtensionModel>>,
        curMap: Pair<Map<String, DataExtensionModel>, List<DataExtensionModel>>
    ): Pair<Map<String, DataExtensionModel>, List<DataExtensionModel>> {
        val previousMapRef = previousMap.first
        val mapRef = curMap.first

        val changes = mutableListOf<DataExtensionModel>()

        changes += (mapRef.keys - previousMapRef.keys).mapNotNull { mapRef[it] }

        changes += previousMapRef.entries.mapNotNull {
            when {
                !mapRef.containsKey(it.key) -> {
                    // A removed entry keeps its id but gets an empty value, which later becomes a
                    // null url.
                    it.value.copy(value = "")
                }
                // Example: previous {a=x, b=y} and current {b=y2, c=z} yield [c=z, a emptied,
                // b=y2]. Added entries come first, then removed and changed ones.
                it.value != mapRef[it.key] -> {
                    mapRef[it.key]
                }
                else -> null
            }
        }
        return Pair(mapRef, changes)
    }
}
