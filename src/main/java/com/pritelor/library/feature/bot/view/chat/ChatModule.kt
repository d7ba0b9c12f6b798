package com.pritelor.library.feature.bot.view.chat

import android.app.Activity
import android.content.Context
import com.pritelor.library.feature.bot.view.chat.style.ActionBubbleStyle
import com.pritelor.library.feature.bot.view.chat.style.BubbleTheme
import com.pritelor.library.feature.bot.view.chat.style.DefaultActionBubbleStyle
import com.pritelor.library.feature.bot.view.chat.style.DefaultBubbleStyle
import com.pritelor.library.feature.bot.view.chat.style.DefaultBubbleTheme
import com.pritelor.library.feature.bot.view.chat.style.DefaultChatTileStyle
import com.pritelor.library.feature.bot.view.chat.style.SuggestionChipStyle
import com.pritelor.library.feature.bot.view.chat.style.BubbleStyle
import com.pritelor.library.feature.bot.view.chat.style.ChatTileStyle
import com.pritelor.library.feature.bot.view.chat.style.UserBubbleStyle

/**
 * This is a collection of Adapters and listeners that can be used to implement a EventbotView
 * within an app
 */
internal interface ChatModule {
    /**
     * This needs to return the Chat modules CompoundADapter
     */
    fun getCompoundMessageAdapter(activity: Activity): CompoundItemAdapter

    /**
     * This can be overridden to provide a theme for the action button.
     */
    fun getActionMessageTheme(context: Context): ActionBubbleStyle =
        DefaultActionBubbleStyle(getChatMessageTheme(context), context)

    /**
     * This can be overridden to provide a theme for the tile chat message.
     */
    fun getTileMessageTheme(context: Context): ChatTileStyle =
        DefaultChatTileStyle(getChatMessageTheme(context), context)

    /**
     * This provides a theme for the suggestion recyclerview chip
     */
    fun getSuggestionChipMessageTheme(): SuggestionChipStyle

    /**
     * This can be overridden to provide the default text message theme
     */
    fun getDefaultTextMessageTheme(context: Context): BubbleStyle =
        DefaultBubbleStyle(getChatMessageTheme(context), context)

    /**
     * This can be overridden to provide a theme for the user's text messages
     */
    fun getUserTextMessageTheme(context: Context): BubbleStyle =
        UserBubbleStyle(getChatMessageTheme(context), context)

    /**
     * The base theme that the other default themes are built upon
     */
    fun getChatMessageTheme(context: Context): BubbleTheme {
        // Every default theme getter calls this anew, so each one gets its own DefaultBubbleTheme
        // instance unless this is overridden to return a shared one.
        return DefaultBubbleTheme(context)
    }

    /**
     * Used to get the [ChatBotView]'s suggestion listener
     */
    fun getOnSuggestionListener(): ChatMessageAdapter.OnMessageActionListener

    /**
     * Listener for the actions (links) of the messages
     */
    fun getActionListener(): ChatMessageAdapter.OnLinkClickListener

    /**
     * Listener that retries a message
     */
    fun getOnMessageRetryListener(): ChatMessageAdapter.OnMessageClickListener
}
