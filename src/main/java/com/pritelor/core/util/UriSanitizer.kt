/*
 * Rebuilds an Android Uri for logging: the query is cleared and then refilled with redacted
 * values, and the authority is reset to host and port when user info is present.
 */
package com.pritelor.core.util

import android.net.Uri
import com.pritelor.core.http.UrlSanitizer

/**
 * Makes a uri fit for the log, as [UrlSanitizer] does for request urls: the values of its query
 * parameters and its user info are left out, the rest stays.
 */
object UriSanitizer {

    @JvmStatic
    fun sanitize(uri: Uri): String {
        val builder = uri.buildUpon().clearQuery()
        if (uri.encodedUserInfo != null) {
            // -1 means no port, so user@host:8080 becomes host:8080 and user@host becomes host.
            val port = if (uri.port != -1) ":" + uri.port else ""
            builder.encodedAuthority(uri.host + port)
        }
        for (name in uri.queryParameterNames) {
            builder.appendQueryParameter(name, UrlSanitizer.REDACTED)
        }
        return builder.build().toString()
    }
}
