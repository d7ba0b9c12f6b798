/*
 * Reduces each result to a type and id pair. The type string is upper-cased in the root locale and
 * matched against the enum names, so "entity" finds ENTITY in any device language, and a name with
 * no match falls back to it as well.
 */
package app.bot.store

import app.agenda.items.CompoundBotResult
import java.util.Locale

/**
 * Keeps the results of a compound answer as their type and id only (a [CompoundDataList]), so
 * they can be stored and found again in the event database. A type the bot does not know is kept
 * as [BotEntityType.ENTITY].
 */
open class CompoundResultSerializer {

    open fun deserialize(results: List<CompoundBotResult>): SerializableData {
        return CompoundDataList(results.map { CompoundDataItem(entityType(it.type), it.id) })
    }

    private fun entityType(type: String): BotEntityType =
        BotEntityType.values().firstOrNull { it.name == type.uppercase(Locale.ROOT) } ?: BotEntityType.ENTITY
}
