/*
 * Tracks under a fixed versioned key, with the message id as its only property.
 */
package push.analytics

import app.analytics2.domain.TrackEvent

/**
 * A push message with a message for the inbox arrived.
 */
class RichPushArrivedEvent(messageId: String) : TrackEvent {
    override val key: String = "rich_push_arrived.v1"
    override val properties: Map<String, Any?> = mapOf("message_id" to messageId)
}
