/*
 * Contract for turning a URI into a UrlMatcherResult.
 */
package app.url.matcher

import java.net.URI

interface UrlMatcher {
  fun match(url: URI): UrlMatcherResult

  companion object
}
