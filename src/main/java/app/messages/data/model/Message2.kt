/*
 * Message contract; for ActiveMessageListUseCase, a null expiry means the message never expires.
 */
package app.messages.data.model

import java.util.Date

interface Message2 {

    val id: String?

    val title: String?

    val description: String?

    val timeSent: Date

    val read: Boolean

    val deleted: Boolean

    val expiry: Date?
}
