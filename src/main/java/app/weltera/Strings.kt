/*
 * Holds compile-time fallback texts grouped by screen state: the two tabs, their empty views, the
 * load error and the login prompt.
 */
package app.weltera

/**
 * The texts of the web surveys screen that apply when the event's semantics set none.
 */
object Strings {
    /**
     * The titles of the two tabs.
     */
    const val SEMANTICS_weltera_pending_tab_title = "Pending"
    const val SEMANTICS_weltera_completed_tab_title = "Completed"
    /**
     * Each empty state has its own title and subtitle pair, one for the pending tab and one for
     * the completed tab.
     */
    const val SEMANTICS_weltera_pending_empty_title = "No pending surveys"
    const val SEMANTICS_weltera_pending_empty_subtitle = "Surveys waiting for your answers will show up here."
    const val SEMANTICS_weltera_completed_empty_title = "No completed surveys"
    const val SEMANTICS_weltera_completed_empty_subtitle = "Surveys you have answered will show up here."
    /**
     * The error and login states add a button title to their title and subtitle.
     */
    const val SEMANTICS_weltera_error_title = "Surveys could not be loaded"
    const val SEMANTICS_weltera_error_subtitle = "Please check your connection and try again."
    const val SEMANTICS_weltera_error_button_title = "Try again"
    const val SEMANTICS_weltera_login_title = "Log in to see your surveys"
    const val SEMANTICS_weltera_login_subtitle = "Your surveys are linked to your attendee profile."
    const val SEMANTICS_weltera_login_button_title = "Log in"
}
