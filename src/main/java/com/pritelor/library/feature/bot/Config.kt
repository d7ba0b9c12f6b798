package com.pritelor.library.feature.bot

import app.config.AppConfig
import app.config.LocalizedStrings
import com.selbero.azimov.Settings2

/**
 * The chat bot's settings: the intents that ask for suggestions, how many fallback answers pass
 * before suggestions are offered again, and the texts the chat shows.
 */
open class Config {

    /** Intent of an answer that is followed by the stored suggestions. */
    open val suggestionIntent: String
        get() = Settings2.getString("CONFIG_conversation_bot_suggestion_intent", "suggestion")

    /** Intent of an answer that the bot could not match to anything. */
    open val fallbackIntent: String
        get() = Settings2.getString("CONFIG_conversation_bot_fallback_intent", "fallback")

    /** Every this many fallback answers, the suggestions are shown. */
    open val suggestionShowLimit: Int
        get() = Settings2.getInt("CONFIG_conversation_bot_suggestion_show_limit", 3)

    /** Time shown for a session whose time is still to be announced. */
    open val tbaText: String
        get() = LocalizedStrings.getFavoritesTbaSection()

    /** True when times are shown without the time zone label. */
    open val showTimeZone: Boolean
        get() = AppConfig.isAlwaysHideTimezone()

    /** Answer given when a bot action cannot be carried out. */
    open fun conversationBotInvalidActionMessage(): String =
        Settings2.getString("SEMANTICS_conversation_bot_invalid_action_message", "Sorry, I can't do that right now.")
}
