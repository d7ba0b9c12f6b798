/*
 * Holds whether a URI matched and the parameters taken from it.
 */
package app.url.matcher

data class UrlMatcherResult(val matched: Boolean, val params: Map<String, Any>) {
  override fun toString(): String = "URLMatcherResult(matched=$matched, params=$params)"
}
