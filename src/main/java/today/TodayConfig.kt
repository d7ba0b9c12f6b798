package today

import app.resources2.StringIds
import com.selbero.azimov.Settings
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl

/**
 * Configuration for the Today Service.
 */
open class TodayConfig {

    /**
     * @return Default duration for cache
     */
    open fun cacheDuration(): Pair<Int, TimeUnit> = 1 to TimeUnit.HOURS

    /**
     * Gets the Today service URL from Config, falling back to the sponsorship service URL
     *
     * @return Base URL of the Today server
     */
    open fun baseUrl(): HttpUrl {
        // An absent today key falls back to the sponsorship URL, and that lookup has its own
        // built-in default, so url is never null here.
        val url = Settings.getString("CONFIG_today_service_base_url")
            ?: Settings.getString(
                "CONFIG_sponsorship_service_base_url",
                StringIds.CONFIG_sponsorship_service_base_url
            )
        // HttpUrl.get throws IllegalArgumentException on a malformed URL, so a bad config value
        // fails here rather than at request time.
        return HttpUrl.get(url)
    }
}
