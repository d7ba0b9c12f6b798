package app.tls.pinning

import java.util.Locale
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession
import okhttp3.internal.tls.OkHostnameVerifier

class HostnameMatcher(private val pattern: String) : HostnameVerifier {

    /**
     * Both inputs are treated as absolute names: one trailing dot is added, so "a.b" and "a.b."
     * compare equal.
     */
    private fun matchesPattern(hostname: String, pattern: String): Boolean {
        // Empty names, a leading dot or a doubled trailing dot never match.
        if (hostname.isEmpty() || hostname.startsWith(".") || hostname.endsWith("..") ||
            pattern.isEmpty() || pattern.startsWith(".") || pattern.endsWith("..")
        ) {
            return false
        }

        val hostNameWithDot = if (!hostname.endsWith('.')) "$hostname." else hostname
        // Only the pattern is lowercased; the hostname is compared as given.
        val patternWithDot =
            (if (!pattern.endsWith('.')) "$pattern." else pattern).lowercase(Locale.US)

        return when {
            !patternWithDot.contains("*") -> hostNameWithDot == patternWithDot
            // Only "*." followed by a suffix without further asterisks is a valid wildcard.
            patternWithDot.startsWith("*.") && patternWithDot.indexOf('*', 1) == -1 -> {
                // Asterisk is only valid in the left-most (i.e., first) label and must be the only
                // character in that label (i.e., must match the whole left-most label).
                // parse "*.example.com" into suffix: ".example.com"
                val suffix = patternWithDot.substring(1)
                // proceed only if the hostname is at least as long as the pattern
                when {
                    // For example, "x.example.com." (14 chars) is checked against "*.example.com."
                    // (14 chars); shorter hosts can't fill the wildcard.
                    hostNameWithDot.length < patternWithDot.length -> false

                    // avoid "*."
                    "*." == patternWithDot -> false

                    // check hostname ends in the suffix
                    !hostNameWithDot.endsWith(suffix) -> false

                    else ->
                        // the wildcard must not cover more than one label
                        hostNameWithDot
                            .length - suffix.length <= 0 ||
                                hostNameWithDot
                                    .lastIndexOf('.', hostNameWithDot.length - suffix.length - 1) == -1

                }
            }
            else -> false
        }
    }

    override fun verify(hostname: String, session: SSLSession): Boolean {
        // Both checks must pass: the certificate must match the host and the host must match this
        // pin's pattern.
        return OkHostnameVerifier.INSTANCE.verify(hostname, session) &&
                matchesPattern(hostname, pattern)
    }
}
