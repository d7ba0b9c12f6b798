/*
 * Produces a loggable string from an OkHttp HttpUrl by rebuilding it with the credentials blanked
 * and every query value replaced.
 */
package com.pritelor.core.http

import okhttp3.HttpUrl

/**
 * Makes a request's url fit for the log: the values of its query parameters (tokens, keys, ids)
 * and any user name or password are left out, the scheme, host, port, path and parameter names
 * stay.
 */
object UrlSanitizer {

    /** Stands in the log for each value left out. */
    const val REDACTED = "***"

    @JvmStatic
    fun sanitize(url: HttpUrl): String {
        val builder = url.newBuilder().username("").password("")
        for (name in url.queryParameterNames()) {
            // setQueryParameter replaces all values of a name with one, so ?id=1&id=2 becomes
            // ?id=***.
            builder.setQueryParameter(name, REDACTED)
        }
        return builder.build().toString()
    }
}
