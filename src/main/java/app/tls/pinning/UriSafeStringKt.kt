package app.tls.pinning

import android.net.Uri
import androidx.core.net.UriCompat
import okhttp3.HttpUrl

/**
 * Converts this [HttpUrl] to a safe string representation using [UriCompat].
 */
fun HttpUrl.toSafeString(): String {
    // UriCompat works on android.net.Uri, so the HttpUrl goes through its string form first.
    return UriCompat.toSafeString(Uri.parse(toString()))
}

/**
 * Converts a [String] to a [Uri] and returns its safe string representation using [UriCompat].
 */
fun String.toSafeString(): String {
    return UriCompat.toSafeString(Uri.parse(this))
}

/**
 * Converts a [Uri] to a safe string representation using [UriCompat].
 */
fun toSafeString(uri: Uri): String {
    return UriCompat.toSafeString(uri)
}
