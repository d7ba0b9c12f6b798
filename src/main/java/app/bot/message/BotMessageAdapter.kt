package app.bot.message

/**
 * Adapts/converts [BotMessage]s
 */
interface BotMessageAdapter
