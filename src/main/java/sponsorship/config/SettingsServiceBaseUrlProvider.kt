/*
 * Supplies the base URL by looking up one key in Settings, passing an empty default.
 */
package sponsorship.config

import com.selbero.azimov.Settings

class SettingsServiceBaseUrlProvider : BaseUrlProvider {

  override fun getBaseUrl(): String {
    return Settings.getString(
      "CONFIG_sponsorship_service_base_url",
      ""
    )
  }
}
