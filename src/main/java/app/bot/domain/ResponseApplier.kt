/*
 * Produces a message carrying the status implied by an API response.
 */
package app.bot.domain

import app.bot.message.BotMessageData
import app.bot.store.BotApiResponse

public interface ResponseApplier {
  public fun applyResponse(message: BotMessageData<*>, response: BotApiResponse): BotMessageData<*>
}
