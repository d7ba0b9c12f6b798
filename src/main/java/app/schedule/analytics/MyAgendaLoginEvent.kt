/*
 * Analytics event under the key my_agenda_login_click.v1, sent with an empty extras map.
 */
package app.schedule.analytics

import app.analytics.usecase.ScreenParams

class MyAgendaLoginEvent: ScreenParams {
    private val name = "my_agenda_login_click.v1"
    private val params = emptyMap<String, Any>()

    override val key: String
        get() = name
    override val extras: Map<String, Any>
        get() = params
}
