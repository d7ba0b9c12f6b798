package push.messages.view

import java.util.Date

/**
 * The time of an inbox message as its row shows it: the date it was sent, if known, and how many
 * minutes ago that was.
 */
data class MessageEntry(val date: Date?, val minutesAgo: Long)
