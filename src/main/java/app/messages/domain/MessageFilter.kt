/*
 * Contract for a step that narrows a message list by some criteria.
 */
package app.messages.domain

import app.messages.data.model.Message2

interface MessageFilter {

    /**
     * Filters messages based on some criteria
     */
    fun filterMessages(messages: List<Message2>): List<Message2>

}
