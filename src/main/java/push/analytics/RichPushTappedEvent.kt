/*
 * Sends the id, title and sent date as properties; the date goes as epoch milliseconds, and any
 * missing value is sent as null.
 */
package push.analytics

import app.analytics2.domain.TrackEvent
import java.util.Date

/**
 * A message of the push inbox was opened.
 */
class RichPushTappedEvent(messageId: String?, title: String?, sentDate: Date?) : TrackEvent {
    override val key: String = "rich_push_tapped.v1"
    override val properties: Map<String, Any?> = mapOf(
        "message_id" to messageId,
        "title" to title,
        "sent_date" to sentDate?.time
    )
}
