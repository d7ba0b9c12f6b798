/*
 * Every partial state builds a new ContactMeState and ignores previousState, so nothing from an
 * earlier state carries over.
 */
package contactme.view.state

import app.mvi.viewmodel.MviPartialState
import app.contactme.view.ContactMeScreen

sealed class PartialContactMeViewState : MviPartialState<ContactMeState>() {
    class DisplayView: PartialContactMeViewState() {
        override fun reduce(previousState: ContactMeState) =
                ContactMeState(viewScreen = ContactMeScreen.ContactRequest)
    }

    class RequestSending: PartialContactMeViewState() {
        override fun reduce(previousState: ContactMeState) =
                ContactMeState(viewScreen = ContactMeScreen.SendingRequest)
    }

    /**
     * contactMeStatus is passed to ContactMeState, which keeps no property for it, so only
     * successful and the screen survive.
     */
    data class RequestComplete(val successful: Boolean, val contactMeStatus: String): PartialContactMeViewState() {
        override fun reduce(previousState: ContactMeState) =
                ContactMeState(successful, contactMeStatus, ContactMeScreen.RequestSubmitted)
    }
}
