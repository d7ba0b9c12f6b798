package app.analytics.segment

import com.selbero.azimov.Settings2

/**
 * What the Segment service starts with: the write key of the event's Segment source (setting
 * CONFIG_segment_api_key). Without a key Segment stays off.
 */
open class SegmentConfig(open val apiKey: String? = Settings2.getString("CONFIG_segment_api_key", null))
