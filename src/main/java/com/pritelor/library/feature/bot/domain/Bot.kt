package com.pritelor.library.feature.bot.domain

/**
 * A bot as the chat shows it: the page of the bot (its guid as title, its avatar).
 */
typealias Bot = app.bot.domain.PageInfo
