package app.url.matcher

import android.net.Uri
import java.net.URI

open class EventUrlMatcher : UrlMatcher {
  /**
   * Always returns baseURL and appCode, even when the URI does not match.
   */
  override fun match(url: URI): UrlMatcherResult {
    var matched = false
    val params = mutableMapOf<String, Any>()
    val uri = Uri.parse(url.toString())
    params["baseURL"] = url
    params["appCode"] = url.scheme
    // Event deep link: host is "event", the first path segment is the event code and at least one more segment follows
    if (uri.host == "event" && uri.pathSegments.size > 1) {
      matched = true
      params["eventCode"] = uri.pathSegments[0]
      val rawPath = url.toASCIIString()
      val path = rawPath.substringAfter("//event/${params["eventCode"]}")
      params["rawPath"] = path
      if (url.query != null) {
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
    }
    return UrlMatcherResult(matched, params.toMap())
  }
}
