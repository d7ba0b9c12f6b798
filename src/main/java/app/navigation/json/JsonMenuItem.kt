package app.navigation.json

import android.net.Uri

/**
 * Reads the query parameters of a navigation menu entry's route.
 */
object JsonMenuItem {

    /** The value of the route's query parameter, or null when the route has none of that name. */
    @JvmStatic
    fun queryParam(uri: Uri, name: String): String? =
        if (uri.isHierarchical) uri.getQueryParameter(name) else null

    object QueryParser {
        /** The query parameters of a route path ("/x?a=1&b=2"), in order; the first value of a repeated name wins. */
        @JvmStatic
        fun parse(path: String?): Map<String, String> {
            // Null or "" returns an empty map without parsing.
            if (path.isNullOrEmpty()) return emptyMap()
            val uri = Uri.parse(path)
            if (!uri.isHierarchical) return emptyMap()
            val result = LinkedHashMap<String, String>()
            for (name in uri.queryParameterNames) {
                // getQueryParameter returns the decoded value. The let only guards its nullable
                // return.
                uri.getQueryParameter(name)?.let { result[name] = it }
            }
            return result
        }
    }
}
