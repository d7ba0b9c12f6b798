/*
 * Builds ChatMessageData for each conversation message, choosing the avatar, placeholder and view
 * type by who sent it. The user's id and picture come from a user stream subscribed at
 * construction and from load. load also records the bot's id and picture. transformMessageWithData
 * reads these volatile fields and passes the per-message content to MessageDataTransformer.
 * dispose ends the user subscription.
 */
package app.bot.presenter

import android.content.Context
import android.net.Uri
import app.user.User
import app.bot.domain.PageInfo
import com.pritelor.library.feature.bot.domain.message.DomainBotMessage
import app.bot.store.BotIds
import com.pritelor.library.feature.bot.view.chat.ChatMessageData
import com.selbero.azimov.DrawableRes
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

internal class MessageTransformer(context: Context,
                         userObservable: Observable<User>,
                         private val messageDataTransformer: MessageDataTransformer) {

    @Volatile
    private var userGuid: String? = null

    @Volatile
    private var userPicture: Uri? = null

    @Volatile
    private var botGuid: String? = null

    @Volatile
    private var botPicture: Uri? = null

    private val anonymousId = BotIds.anonymousId(context)

    /**
     * Held from construction until dispose(); updates run on the main thread, and stream errors
     * are dropped.
     */
    private val disposable = userObservable.observeOn(AndroidSchedulers.mainThread()).subscribeBy(onError = ErrorIgnorer::ignoreError) {

        updateUser(it)

    }


    /**
     * andThen subscribes to the user only after the bot fields are set, and an empty Maybe leaves
     * the user fields unchanged.
     */
    fun load(bot: Single<PageInfo>, user: Maybe<User>): Completable {
        return bot.map {
            botGuid = it.title
            botPicture = it.uri
        }.ignoreElement().andThen(
                user.map {
                    updateUser(it)
                }.ignoreElement())
    }

    /**
     * Each known type maps to its own single bit, for example compound is 16 (0x10); unknown types
     * get 1.
     */
    private fun getMessageType(message: DomainBotMessage<*>): Int {
        return when (message.type) {
            "compound" -> 16
            "tile" -> 65536
            "action" -> 256
            "suggestion" -> 4096
            else -> 1
        }
    }

    // Same view types as getMessageType with the 0x1000000 user flag set
    private fun getUserMessageType(message: DomainBotMessage<*>): Int {
        return when (message.type) {
            "compound" -> 0x1000010
            "tile" -> 0x1010000
            "action" -> 0x1000100
            "suggestion" -> 0x1001000
            else -> 0x1000001
        }
    }


    fun dispose() {
        disposable.dispose()
    }

    /**
     * A null user clears both fields, while a profile without a picture URL keeps the previous
     * picture.
     */
    @Synchronized
    private fun updateUser(user: User?) {
        if (user != null) {
            user.profile?.pictureUrl?.also {
                userPicture = Uri.parse(it)
            }
            this.userGuid = BotIds.attendeeId(user)
        } else {
            userPicture = null
            this.userGuid = null
        }
    }


    fun transformMessage(domainBotMessage: DomainBotMessage<*>): ChatMessageData {
        // A "simple" message gets an empty stream, so no content item is emitted for it.
        val botMessage: Flowable<DomainBotMessage<*>> = when (domainBotMessage.type) {
            "simple" -> Flowable.empty()
            else -> Flowable.just(domainBotMessage)
        }

        return transformMessageWithData(domainBotMessage, botMessage)
    }

    fun transformMessageWithData(message: DomainBotMessage<*>,
                                 botMessage: Flowable<DomainBotMessage<*>>): ChatMessageData {
        var messageType = getMessageType(message)


        var picture: Uri? = null
        var placeholder = DrawableRes.placeholder_generic_attendee


        // User ids are checked before the bot id, so a sender matching both is shown as the user.
        // Any other sender keeps no picture, the attendee placeholder and the base type.
        if (message.senderGuid == anonymousId || message.senderGuid == userGuid) {

            picture = userPicture
            messageType = getUserMessageType(message)

        } else if (message.senderGuid == botGuid) {

            picture = botPicture
            placeholder = DrawableRes.bot_navigation_avatar
        }

        return ChatMessageData(message.guid,
                message.senderGuid,
                picture,
                placeholder,
                messageType,
                message.text, messageDataTransformer.getMessageState(message.messageStatus),
                messageDataTransformer.transformMessageData(botMessage))

    }


    private object ErrorIgnorer {
        // Errors from the user stream are ignored
        fun ignoreError(error: Throwable) {
        }
    }
}
