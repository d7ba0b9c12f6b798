package app.datacache

import schedule.api.ExtraDataSource

/**
 * The registry which contains all of the unique extensions
 */
interface DataExtensionRegistry {
    /**
     * A mapped list of all available extensions with the key as the [schedule.api.ExtraDataSource.getKey].
     */
    val extensions: Map<String, ExtraDataSource>

    /**
     * Register a [ExtraDataSource] with the map
     */
    fun register(dataExtensionUseCase: ExtraDataSource)
}
