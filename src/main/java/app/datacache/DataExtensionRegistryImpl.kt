/*
 * Stores registered extension sources by key and exposes only copied snapshots of that map.
 */
package app.datacache

import schedule.api.ExtraDataSource

/**
 * Implementation for the registry
 */
internal class DataExtensionRegistryImpl : DataExtensionRegistry {

    private val extensionMap = mutableMapOf<String, ExtraDataSource>()

    override val extensions: Map<String, ExtraDataSource>
        get() = extensionMap.toMap()

    override fun register(dataExtensionUseCase: ExtraDataSource) {
        // Registering a duplicate key replaces the earlier source.
        extensionMap[dataExtensionUseCase.key] = dataExtensionUseCase
    }
}
