package actions

/**
 * Represents a button in a [BotButtonContent].
 */
data class BotButton(val text: String)
