/*
 * Holds an immutable routing context: its URL, a path that defaults to the URL's path, a state,
 * its data, and the context it came from. The secondary constructor records a state change linked
 * to the old context, while update only merges data.
 */
package router.data

import java.net.URI

/**
 * Builds a [RoutingContext] using [url] and [path].
 */
open class RoutingContext(
    val url: URI,
    path: String? = null,
    val state: RoutingState = RoutingState.Started,
    data: Map<String, Any> = mapOf(),
    val previousContext: RoutingContext? = null
) {

    constructor(routingContext: RoutingContext, state: RoutingState, updates: Map<String, Any?>? = null) : this(
        routingContext.url,
        routingContext.path,
        state,
        mergeData(routingContext.data, updates),
        routingContext
    )

    val path: String = path ?: url.path

    val data = data

    fun update(updates: Map<String, Any?>): RoutingContext {
        return RoutingContext(
            this.url,
            this.path,
            this.state,
            mergeData(data, updates),
            this.previousContext
        )
    }

    companion object {
        // Null values in [other] remove the key, all other values replace or add it.
        private fun mergeData(data: Map<String, Any>, other: Map<String, Any?>?): Map<String, Any> =
            other?.let {
                // For data {a=1, b=2} and updates {b=null, c=3} the result is {a=1, c=3}; a null
                // updates map returns data itself.
                data.toMutableMap().let { newData ->
                    other.forEach { entry ->
                        val value = entry.value
                        if (value != null) newData[entry.key] = value
                        else newData.remove(entry.key)
                    }
                    newData.toMap()
                }
            } ?: data
    }
}
