/*
 * Abstracts where a service base URL string comes from.
 */
package sponsorship.config

interface BaseUrlProvider {
  fun getBaseUrl(): String
}
