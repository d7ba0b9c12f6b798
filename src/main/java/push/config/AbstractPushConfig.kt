/*
 * Holds an event's push settings. Subclasses supply whether push and geo push are on and the geo
 * push location request. The four inbox and message texts are read from Settings2 each time they
 * are accessed, with the English text given as the default.
 */
package push.config

import com.selbero.azimov.Settings2

/**
 * The push settings of an event: whether the push service is set up ([featureEnabled]), geo push
 * and its location request, and the texts of [PushConfig]. A push service gives the first ones.
 */
abstract class AbstractPushConfig : PushConfig {

    abstract val featureEnabled: Boolean

    /**
     * Whether geo push is on; the interval, distance and accuracy below describe its location
     * request.
     */
    abstract val geoPushEnabled: Boolean

    /** Least time between two location updates for geo push. */
    abstract val geoPushMinSeconds: Long

    /** Least distance in meters between two location updates for geo push. */
    abstract val geoPushMinDistance: Float

    /** "high", "balanced" or "low". */
    abstract val geoPushAccuracy: String

    /**
     * This is a getter rather than a stored value, so a changed setting shows on the next read.
     */
    override val inboxEmptyStateTitle: String
        get() = Settings2.getString("SEMANTICS_push_inbox_empty_title", "No messages yet")

    override val inboxErrorStateTitle: String
        get() = Settings2.getString("SEMANTICS_push_inbox_error_title", "Messages could not be loaded")

    override val messageErrorStateTitle: String
        get() = Settings2.getString("SEMANTICS_push_message_error_title", "Message not available")

    override val messageErrorStateSubtitle: String
        get() = Settings2.getString("SEMANTICS_push_message_error_subtitle", "It may have been deleted.")
}
