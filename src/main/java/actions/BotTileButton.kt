package actions

/**
 * Represents a button in a [TileContent].
 */
data class BotTileButton(val title: String, val uri: String)
