/*
 * Immutable Message2 whose id and title are non-null; equality and copy cover all seven fields.
 */
package app.messages.data.model

import java.util.Date

data class DefaultMessage(
    override val id: String,
    override val title: String,
    override val description: String?,
    override val timeSent: Date,
    override val read: Boolean,
    override val deleted: Boolean,
    override val expiry: Date?
) : Message2
