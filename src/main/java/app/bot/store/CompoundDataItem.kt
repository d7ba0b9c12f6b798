/*
 * Pairs an entity kind with its numeric id in compound data.
 */
package app.bot.store

data class CompoundDataItem(
    val type : BotEntityType,
    val id : Long
)
