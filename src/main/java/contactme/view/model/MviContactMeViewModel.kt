/*
 * Fixes the generic MVI view model to the contact-me intent, state and partial-state types.
 */
package contactme.view.model

import app.mvi.viewmodel.MviViewModel
import contactme.view.intent.MviContactMeIntent
import contactme.view.state.ContactMeState
import contactme.view.state.PartialContactMeViewState

abstract class MviContactMeViewModel : MviViewModel<MviContactMeIntent, ContactMeState, PartialContactMeViewState>()
