package com.pritelor.library.feature.bot.view.chat

/**
 * A message of the chat list: its id, sender, picture, view type, text, state and the stream of
 * its items.
 */
typealias ChatMessage = ChatMessageData
