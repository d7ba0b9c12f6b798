/*
 * Builds, for a given page, a stream transformer that passes each bot message through five stages
 * in a fixed order: suggestion, action, local compound, tile, then chat transformation. Each stage
 * is a flatMap, so one message may expand into several messages or none, and each later stage
 * receives every output of the stage before.
 */
package app.bot.domain

import app.resources.BotComponent
import app.agenda.items.BotLocalCompoundMessageAdapter
import app.bot.message.BotActionMessageAdapter
import app.bot.message.BotSuggestionMessageAdapter
import app.bot.message.BotTileMessageAdapter
import app.bot.message.ChatMessageTransformer
import app.bot.store.BotMessage
import app.bot.dataprovider.MessageDataProviderRegistry
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer

@Suppress("UNCHECKED_CAST")
public class DefaultMessageTransformerProvider(private val botComponent: BotComponent) :
  MessageTransformerProvider {
  private val registry: MessageDataProviderRegistry = botComponent.messageDataProviderRegistry

  override fun invoke(
    bot: PageInfo
  ): FlowableTransformer<BotMessage, BotMessage> {
    // Adapters are constructed inside each flatMap lambda, so each upstream element gets new
    // instances and no adapter state carries over between messages.
    return FlowableTransformer { messageStream: Flowable<BotMessage> ->
      messageStream.flatMap {
          BotSuggestionMessageAdapter(botComponent).getMessages(it, bot)
        }
        .flatMap {
          BotActionMessageAdapter(registry).getMessages(it, bot)
        }
        .flatMap { msg ->
          BotLocalCompoundMessageAdapter(registry).getMessages(msg, bot)
        }
        .flatMap {
          BotTileMessageAdapter().getMessages(it, bot)
        }
        .flatMap {
          ChatMessageTransformer().transform(it, bot)
        }
    }
  }
}
