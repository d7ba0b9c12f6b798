/*
 * Turns the last message of a bot reply into quick-reply suggestion messages for the user.
 * addSuggestions keeps only the final element, and only when its status is "success", it was not
 * sent by the user and it has additional content. It then maps that message to a deferred Flowable
 * that emits one suggestion per button when subscribed.
 */
package app.bot.domain

import i.f.o.a.c.p.content.QuickReplyContent
import app.bot.message.BotMessageData
import app.bot.message.SimpleBotMessage
import app.bot.store.BotIds
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.Maybe
import io.reactivex.functions.Predicate
import java.util.Calendar
import java.util.concurrent.Callable

@Suppress("UNCHECKED_CAST")
public class DefaultSuggestionChipUseCase(
  private val calendar: Calendar = Calendar.getInstance()
) : SuggestionChipUseCase {

  /**
   * Sender of every suggestion and one input to each suggestion's guid.
   */
  private val systemGuid = BotIds.getSystemId()

  /**
   * Empty Maybe when the stream is empty or the last message fails any filter.
   */
  override fun addSuggestions(
    userGuid: String,
    message: Flowable<BotMessageData<*>>
  ): Maybe<Flowable<BotMessageData<*>>> =
    message
      .lastElement()
      .filter(SuccessStatusFilter)
      .filter(UserGuidFilter(userGuid))
      .filter(NonEmptyFilter)
      .map { buildSuggestions(userGuid, it) }

  /**
   * Defer reruns the emitter on each subscription, giving fresh timestamps and guids.
   */
  private fun buildSuggestions(
    userGuid: String,
    message: BotMessageData<*>
  ): Flowable<BotMessageData<*>> =
    Flowable.defer(SuggestionsCallable(message, userGuid))

  private object SuccessStatusFilter : Predicate<BotMessageData<*>> {
    override fun test(message: BotMessageData<*>): Boolean =
      message.messageStatus == "success"
  }

  private class UserGuidFilter(private val userGuid: String) : Predicate<BotMessageData<*>> {
    override fun test(message: BotMessageData<*>): Boolean =
      message.senderGuid != userGuid
  }

  private object NonEmptyFilter : Predicate<BotMessageData<*>> {
    /**
     * Passes for a non-null, non-empty list, which may still hold no QuickReplyContent and so
     * yield no suggestions.
     */
    override fun test(message: BotMessageData<*>): Boolean =
      !message.additionalContent.isNullOrEmpty()
  }

  private inner class SuggestionsCallable(
    private val message: BotMessageData<*>,
    private val userGuid: String
  ) : Callable<Flowable<BotMessageData<*>>> {
    override fun call() = Flowable.create(SuggestionEmitter(), BackpressureStrategy.BUFFER)

    private inner class SuggestionEmitter : FlowableOnSubscribe<BotMessageData<*>> {
      override fun subscribe(emitter: FlowableEmitter<BotMessageData<*>>) {
        // Buttons from every quick-reply entry are flattened into one list, kept in order.
        message.additionalContent
          ?.filterIsInstance<QuickReplyContent>()
          ?.flatMap(QuickReplyContent::buttons)
          ?.map { botActions ->
            val date = synchronized(calendar) {
              // Example: calendar at 1000 and clock at 1000 gives 1001; clock at 1500 gives 1500.
              calendar.timeInMillis = maxOf(System.currentTimeMillis(), calendar.timeInMillis + 1)
              calendar.time
            }
            // Every button reads a clock time later than the one before, so each button gets its own
            // timestamp and guid.
            val guid = BotIds.hashOf(systemGuid, userGuid, date)
            SimpleBotMessage(
              guid = guid,
              messageType = "suggestion",
              messageStatus = "success",
              intent = null,
              receivedTimestamp = date,
              sentTimestamp = message.sentTimestamp,
              recipientGuid = userGuid,
              senderGuid = systemGuid,
              text = botActions.text,
              conversationId = message.conversationId,
              context = message.context,
              additionalContent = null
            )
          }
          ?.forEach { suggestion ->
            emitter.onNext(suggestion)
          }
        // Completes even when the content is null, so subscribers get an empty stream.
        emitter.onComplete()
      }
    }
  }
}
