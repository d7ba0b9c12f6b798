/*
 * Derives an optional stream of suggestion messages from a stream of bot messages.
 */
package app.bot.domain

import app.bot.message.BotMessageData
import io.reactivex.Flowable
import io.reactivex.Maybe

public interface SuggestionChipUseCase {
  public fun addSuggestions(
    userGuid: String,
    message: Flowable<BotMessageData<*>>
  ): Maybe<Flowable<BotMessageData<*>>>
}
