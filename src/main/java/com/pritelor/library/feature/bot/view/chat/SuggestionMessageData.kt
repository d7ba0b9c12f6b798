package com.pritelor.library.feature.bot.view.chat

/**
 * Chat message data for suggestions.
 */
class SuggestionMessageData(val suggestion: ChatMessageData) : ChatItem(null, 2)
