/*
 * Contract for building a message entry from a nullable date and a minute count.
 */
package push.messages.view

import java.util.Date

interface MessageFactory {
    fun createEntry(body: Date?, minutesAgo: Long): MessageEntry
}
