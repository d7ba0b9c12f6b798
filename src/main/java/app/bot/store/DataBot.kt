/*
 * Holds a bot's guid, numeric id, optional name and avatar.
 */
package app.bot.store

data class DataBot (
    val guid : String,
    val id : Long,
    val name : String?,
    val avatar : String?
)
