/*
 * Function type mapping a page to a transformer over bot messages.
 */
package app.bot.domain

import app.bot.store.BotMessage
import io.reactivex.FlowableTransformer

public interface MessageTransformerProvider :
  (PageInfo) -> FlowableTransformer<BotMessage, BotMessage>
