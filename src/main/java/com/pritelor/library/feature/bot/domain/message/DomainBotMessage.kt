package com.pritelor.library.feature.bot.domain.message

/**
 * A chat message of a bot conversation, as the app's bot domain gives it.
 */
typealias DomainBotMessage<T> = app.bot.message.BotMessageData<T>
