package app.bot.store

import android.net.Uri

/**
 * An action triggered by a user from interacting with the bot.
 *
 * Differs from a BotMessage as actions are used as triggers which result in a
 * response to the user, but are not user-visible content.
 */
data class BotAction(
    val id: Long,
    /**
     * The intent to be given to the bot.
     */
    val intent: String,

    /**
     * An intent as a URI entity.
     */
    val uri: Uri
)
