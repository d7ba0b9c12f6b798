/*
 * Creates a Segment Analytics client from an API key, or returns null when no key is set. Before
 * building, it marks attribution as already tracked in that key's Segment preferences. It then
 * tags the client with the key and runs network work on the disk thread pool's executor.
 */
package app.analytics.segment

import android.content.Context
import com.segment.analytics.Analytics
import com.segment.analytics.BooleanPreference
import com.segment.analytics.internal.Utils
import com.selbero.azimov.services.ThreadManager

open class SegmentBuilder private constructor(private val context: Context) {

    private var apiKey = ""

    open fun setApiKey(apiKey: String?): SegmentBuilder {
        // A null key becomes empty, which makes build() return null.
        this.apiKey = apiKey ?: ""
        return this
    }

    open fun build(): Analytics? {
        return if (apiKey.isNotEmpty()) {
            // mark attribution as already tracked
            val prefs = Utils.getSegmentSharedPreferences(context, apiKey)
            BooleanPreference(prefs, "tracked_attribution", false).set(true)
            val builder = Analytics.Builder(context, apiKey)
            builder.tag(apiKey)
            builder.networkExecutor(ThreadManager.getDisk().executor)
            builder.build()
        } else {
            null
        }
    }

    companion object {
        fun create(context: Context) = SegmentBuilder(context)
    }
}
