/*
 * Packages an ad banner click as an analytics event with screen, URL and alt-text extras.
 */
package ads.analytics

import app.analytics.usecase.ScreenParams

internal class AdBannerClickEvent(
  screen: String,
  url: String,
  altText: String
) : ScreenParams {

  private val eventName = "ad_banner_click.v2"
  private val properties = mapOf(
    "screen" to screen,
    "url" to url,
    "alttext" to altText
  )

  override val key: String
    get() = eventName

  /**
   * Each read returns a new mutable copy of the properties map.
   */
  override val extras: MutableMap<String, Any>
    get() = properties.toMutableMap()
}
