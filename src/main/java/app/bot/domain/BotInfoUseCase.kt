/*
 * Maps each bot the repository emits to a BotInfo, turning a null name into an empty string and
 * the avatar into a string address, or null when ThemeResources gives none.
 */
package app.bot.domain

import app.bot.store.BotRepository
import com.selbero.azimov.content.ThemeResources
import io.reactivex.Flowable

/**
 * Looks a bot up for the menu: its name (empty when the bot has none) and the address of its avatar.
 */
open class BotInfoUseCase(private val repository: BotRepository) {

    class BotInfo(val name: String, val uri: String?)

    open fun execute(botId: Long): Flowable<BotInfo> =
        repository.getBot(botId).map { BotInfo(it.name.orEmpty(), ThemeResources.getUri(it.avatar)?.toString()) }
}
