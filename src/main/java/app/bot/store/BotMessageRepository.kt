package app.bot.store

import io.reactivex.Flowable

/**
 * Sends queries to the bot and provides its responses.
 */
interface BotMessageRepository {

  /**
   * Send a message to the bot for processing and emit its responses.
   *
   * [query] must not be null.
   *
   * @param[query] The query to send to the bot.
   * @return A reactive flow emitting the [BotApiResponse]s of the bot.
   */
  fun queryMessages(query : BotQuery) : Flowable<BotApiResponse>
}
