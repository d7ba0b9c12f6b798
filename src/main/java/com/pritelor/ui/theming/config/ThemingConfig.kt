/*
 * Supplies the theming service base URL, preferring a non-null Settings2 value under its config
 * key over the bundled string resource.
 */
package com.pritelor.ui.theming.config

import android.content.Context
import com.selbero.azimov.R
import com.selbero.azimov.Settings2

open class ThemingConfig(private val context: Context) {

    open val themingServiceBaseUrl: String
        get() {
            return Settings2.getString("CONFIG_theming_service_base_url")
                ?: context.getString(R.string.theming_service_base_url)
        }
}
