package contactme.view.state

import app.mvi.viewmodel.MviState
import app.contactme.view.ContactMeScreen

/**
 * successful stays null until a request completes.
 */
class ContactMeState (
    val successful: Boolean? = null,
    // Accepted but not kept on the state
    contactMeStatus: String = "",

    val viewScreen: ContactMeScreen
) : MviState
