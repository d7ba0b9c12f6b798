/*
 * Holds compound data items in one list, replaced wholesale on set and filtered by entity kind on
 * lookup.
 */
package app.bot.store

/**
 * Handles compound data feed items.
 */
class CompoundDataList() : BotMessageData() {

  /**
   * Delegating to this() runs the items initializer first, so the list exists when filled.
   */
  constructor(items: List<CompoundDataItem>) : this() { setFeedItems(items) }

  private val items = mutableListOf<CompoundDataItem>()

  override fun getFeedItemsFor(type: BotEntityType): List<CompoundDataItem> {
    return items.filter { it.type == type }
  }

  override fun getFeedItems(): List<CompoundDataItem> = items

  override fun setFeedItems(value: List<CompoundDataItem>) {
    items.clear()
    items.addAll(value)
  }
}
