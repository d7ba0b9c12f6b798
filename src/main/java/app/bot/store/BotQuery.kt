package app.bot.store

/**
 * Represents a text query to be sent to the bot.
 *
 * @property[query] The text query to run.
 * @property[conversationId] The conversation identifier.
 * @property[context] The context string to obtain the next response.
 */
data class BotQuery @JvmOverloads constructor(
    val query : String?,
    val conversationId : String? = null,
    val context : String? = null
)
