/*
 * Converts domain bot messages into chat view items. transformMessageData maps a message stream to
 * one item per message, picking the item by message class or type string. Compound results,
 * session results and tile content are handed to private builders. Session days and times are
 * formatted in the festival time zone with per-thread SimpleDateFormat instances. getMessageState
 * turns the status string into the integer state that MessageTransformer also uses.
 */
package app.bot.presenter

import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView
import com.pritelor.library.feature.bot.Config
import app.agenda.items.CompoundBotMessage
import app.agenda.items.CompoundBotResult
import app.agenda.items.SessionCompoundBotResult
import i.f.o.a.c.p.content.TileAdditionalContent
import i.f.o.a.c.p.content.AlignmentMode.DisplayOption as AlignmentMode
import app.bot.message.ActionBotMessage
import com.pritelor.library.feature.bot.domain.message.DomainBotMessage
import com.pritelor.library.feature.bot.view.chat.ChatEventMessage
import com.pritelor.library.feature.bot.view.chat.ChatItem
import com.pritelor.library.feature.bot.view.chat.ChatUriItem
import com.pritelor.library.feature.bot.view.chat.CompoundChatMessage
import com.pritelor.library.feature.bot.view.chat.CompoundItem
import com.pritelor.library.feature.bot.view.chat.ImageChatMessageData
import com.selbero.azimov.DrawableRes
import com.selbero.azimov.util.DateUtil
import io.reactivex.Flowable
import java.text.SimpleDateFormat
import java.util.Locale

internal class MessageDataTransformer(private val mConfig: Config) {
    fun transformMessageData(domainBotMessage: Flowable<DomainBotMessage<*>>): Flowable<ChatItem> {
        // Each upstream message becomes exactly one ChatItem, and cache() replays the built items
        // to later subscribers instead of mapping again.
        return domainBotMessage.map { message ->

            val state = getMessageState(message.messageStatus)

            // Class checks run before the type string, so a CompoundBotMessage or ActionBotMessage
            // is never built as a tile even if its type is "tile"; anything unmatched becomes a
            // plain text ChatItem.
            when {

                message is CompoundBotMessage -> {
                    // Session results get the event layout with day, time and location; every
                    // other result gets the generic layout.
                    CompoundChatMessage(
                            message.text,
                            state,
                            message.resolvedResults.map { result ->
                                when (result) {
                                    is SessionCompoundBotResult -> getSessionCompoundItem(result)
                                    else -> getCompoundItem(result)
                                }
                            }
                    )
                }

                message is ActionBotMessage -> ChatUriItem(message.text, state, message.data)
                "tile" == message.type -> getTileMessageData(message, state)

                else -> ChatItem(message.text, state)
            }
        }.cache()
    }

    private fun getCompoundItem(botResult: CompoundBotResult): CompoundItem {
        // TextUtils.isEmpty covers both null and empty, and either one becomes the " – "
        // placeholder.
        val subtitle = botResult.subtitle.takeUnless { TextUtils.isEmpty(it) } ?: " – "
        return CompoundItem(
                botResult.title,
                subtitle,
                botResult.pictureUri,
                DrawableRes.details_placeholder_generic,
                botResult.link
        )
    }

    private fun getSessionCompoundItem(botResult: SessionCompoundBotResult): CompoundItem {
        // A missing start date, or a null formatter, gives the dash placeholder.
        val day = botResult.startDate?.let { sdfDay.get()?.format(it) } ?: " – "
        // TBA takes priority over any dates. Otherwise the result is the start time, or "<start> –
        // <end>" when an end date exists. Without a start date the end date is ignored and the
        // dash is used.
        val time = if (botResult.isTba) {
            mConfig.tbaText
        } else if (botResult.startDate != null) {
            val bld = StringBuilder()
            sdfTime.get()?.format(botResult.startDate)?.also { bld.append(it) }
            if (botResult.endDate != null) {
                sdfTime.get()?.format(botResult.endDate)?.also { endDateFormatted ->
                    bld.append(" – ")
                            .append(endDateFormatted)
                }
            }

            // The zone label is added only when showTimeZone is false and the device zone differs
            // from the festival zone the times are formatted in.
            if (!mConfig.showTimeZone && DateUtil.deviceTimeZone() != DateUtil.getFestivalTimeZone()) {
                bld.append(" ").append(DateUtil.timeZoneLabel())
            }
            bld.toString()
        } else {
            " – "
        }


        // Unlike getCompoundItem, the subtitle is passed through unchanged, while a null or empty
        // location becomes the dash placeholder.
        return ChatEventMessage(botResult.title,
                botResult.subtitle,
                botResult.pictureUri,
                DrawableRes.details_placeholder_generic_event,
                botResult.link,
                day,
                time,
                botResult.location?.takeIf { it.isNotEmpty() } ?: " – ")


    }

    /**
     * Plain text is used when there is no additional content or none of it is
     * TileAdditionalContent; otherwise only the first tile entry is shown.
     */
    private fun getTileMessageData(message: DomainBotMessage<*>, state: Int): ChatItem {
        val additionalContent = message.additionalContent

        return if (additionalContent == null) {
            ChatItem(message.text, state)
        } else {
            val content = additionalContent.filterIsInstance<TileAdditionalContent>().firstOrNull()
            if (content != null) {
                ImageChatMessageData(
                        message.text,
                        state,
                        content.image?.url?.let { Uri.parse(it) },
                        when (content.image?.displayOption) {
                            // A missing image or display option leaves the scale type null.
                            AlignmentMode.CENTER -> ImageView.ScaleType.FIT_CENTER
                            AlignmentMode.CROPPED -> ImageView.ScaleType.CENTER_CROP
                            null -> null
                        },
                        content.image?.altText,
                        content.title,
                        content.description,
                        content.button.title,
                        Uri.parse(content.button.uri))
            } else {
                ChatItem(message.text, state)
            }
        }

    }


    fun getMessageState(message: String): Int {
        // 0 pending, 1 failed, 2 success; unknown states count as failed
        return when (message) {

            "pending" -> 0
            "failed" -> 1
            "success" -> 2

            else -> 1
        }
    }

    private val sdfDay = DayFormatHolder()
    private val sdfTime = TimeFormatHolder()

    companion object

    /**
     * SimpleDateFormat keeps mutable state, so each thread gets its own instance, created on its
     * first get with the festival time zone.
     */
    private class DayFormatHolder : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            val dayFormat = SimpleDateFormat("MMMM d, yyyy", Locale.getDefault())
            dayFormat.timeZone = DateUtil.getFestivalTimeZone()
            return dayFormat
        }
    }

    /**
     * Uses the same per-thread scheme for times, with the pattern supplied by
     * DateUtil.getCustomTimeFormat.
     */
    private class TimeFormatHolder : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return DateUtil.getCustomTimeFormat(DateUtil.getFestivalTimeZone())
        }
    }
}
