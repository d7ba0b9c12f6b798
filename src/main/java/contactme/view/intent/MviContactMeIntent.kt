/*
 * Inputs to the contact-me view model: Load starts the view, while SubmitContactMe carries three
 * nullable request fields.
 */
package contactme.view.intent

import app.mvi.intent.MviIntent

sealed class MviContactMeIntent : MviIntent {
    class Load() : MviContactMeIntent()
    data class SubmitContactMe(val objId: String?, val subtype: String?, val contactMeReason: String?) : MviContactMeIntent()
}
