/*
 * Kinds of entity a compound bot data item can refer to.
 */
package app.bot.store

enum class BotEntityType {
  SESSION,
  SPEAKER,
  ARTIST,
  EXHIBITOR,
  LOCATION,
  ENTITY;
}
