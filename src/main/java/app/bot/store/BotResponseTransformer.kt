package app.bot.store

import app.bot.domain.PageInfo
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * Transforms API bot responses into a model consumed by the app.
 */
open class BotResponseTransformer {

  /**
   * A single emitter implementation which emits
   * a single bot message.
   *
   * @property[bot] The bot which sent the message.
   * @property[userId] The user to whom the message was sent.
   * @property[response] A [BotApiResponse] containing
   * response data for the user.
   */
  private class ResponseEmitter(
      private val bot : PageInfo,
      private val userId: String,
      private val response: BotApiResponse
  ) : SingleOnSubscribe<BotMessage> {
    override
    fun subscribe(emitter: SingleEmitter<BotMessage>) {
      // The guid is derived from the bot, the user and the response time, so the same response
      // always maps to the same guid.
      val guid = BotIds.hashOf(bot.slug, userId, response.timestamp)
      // Sent and received timestamps both take the response time, and requestStatus is always
      // "success" here.
      emitter.onSuccess(BotMessage(
          guid = guid,
          requestStatus = "success",
          type = response.type,
          intent = response.intent,
          sentTimestamp = response.timestamp,
          receivedTimestamp = response.timestamp,
          senderId = bot.slug,
          recipientId = userId,
          text = response.text,
          data = response.data,
          conversationId = response.conversationId,
          context = response.context,
          additionalContent = response.additionalContent
      ))
    }
  }

  /**
   * Converts a bot response into an emitter to be consumed by the app.
   *
   * If the response failed or has no text, an empty flow is returned.
   *
   * @param userId The user who receives the message.
   * @param bot The bot instance.
   * @param response The bot response.
   * @return A flow emitting the bot message.
   */
  open fun transform(userId: String, bot: PageInfo, response: BotApiResponse): Flowable<BotMessage> {
    // Both a failed response and a null or empty text produce no message at all, not an error.
    if(response.isSuccessful && !response.text.isNullOrEmpty()) {
      // The emission happens on subscription; toFlowable matches the return type, which may emit
      // nothing.
      return Single.create(ResponseEmitter(bot, userId, response)).toFlowable()
    }
    return Flowable.empty()
  }
}
