package app.url.matcher

import android.net.Uri
import java.net.URI

open class DefaultUrlMatcher : UrlMatcher {
  override fun match(url: URI): UrlMatcherResult {
    // Only URIs without a host match
    val matched = url.host == null
    val params = mutableMapOf<String, Any>()
    params["baseURL"] = url
    params["appCode"] = url.scheme
    params["rawPath"] = url.toASCIIString()
    // Query keys are read only when a query exists; repeated keys map to a list, others to one
    // string.
    if (url.query != null) {
      val uri = Uri.parse(url.toASCIIString())
      params.putAll((uri.queryParameterNames.mapNotNull {
        // Keys containing '?' are skipped
        if (it.contains('?')) return@mapNotNull null
        // Repeated keys keep all of their values
        if (uri.getQueryParameters(it).size > 1) {
          it to uri.getQueryParameters(it)
        } else {
          it to (uri.getQueryParameter(it) ?: "")
        }
      }).toMap())
    }
    return UrlMatcherResult(matched, params.toMap())
  }
}
