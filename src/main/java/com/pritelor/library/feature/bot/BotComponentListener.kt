/*
 * Calls init on the component, then subscribes its message data provider registry to finished
 * database updates, but only when that registry implements the update listener.
 */
package com.pritelor.library.feature.bot

import app.core.ComponentInitializer
import app.resources.BotComponent
import com.selbero.azimov.content.AppInfo

/**
 * Starts the bot component when it is first asked for: the component is set up, and its message
 * data providers hear of each finished database update, since what they cached reads the
 * database that was replaced.
 */
class BotComponentListener : ComponentInitializer<BotComponent>() {

    override fun initialize(component: BotComponent) {
        component.init()
        val registry = component.messageDataProviderRegistry
        // A registry of any other type is left unsubscribed and receives no update events.
        if (registry is AppInfo.OnDatabaseUpdateCompleteListener) {
            AppInfo.addDatabaseUpdateListener(registry)
        }
    }
}
