/*
 * Bot data with no content: all instances are equal and share one hash, serialize yields no text,
 * deserialize ignores input.
 */
package app.bot.store

class EmptyBotData : SerializableData {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if(other !is EmptyBotData) return false
    return true
  }

  override fun hashCode() = EmptyBotData::class.java.hashCode()

  override fun deserialize(value: String?) {}

  override fun serialize(): String {
    return ""
  }
}
