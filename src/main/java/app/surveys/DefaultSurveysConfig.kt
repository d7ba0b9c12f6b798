/*
 * Reads the surveys base URL and sync flag from Settings, falling back to a string resource for
 * the URL and to true for sync.
 */
package app.surveys

import android.content.Context
import com.selbero.azimov.Settings

/**
 * Default surveys configuration.
 */
open class DefaultSurveysConfig(private val context: Context) : SurveysConfig {
    override val baseUrl: String
        get() = Settings.getString("CONFIG_surveys_base_url") ?: context.getString(R.string.surveys_base_url)

    override val isSyncEnabled: Boolean
        get() = Settings.getBoolean("CONFIG_surveys_sync_enabled", true)
}
