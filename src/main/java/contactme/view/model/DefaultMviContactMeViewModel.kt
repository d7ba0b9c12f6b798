/*
 * Turns contact-me intents into partial view states. The stream is seeded with a Load intent and a
 * state on the ContactRequest screen. Each submission calls the provider's contactMe service and
 * first emits RequestSending. For each service result it records a subtype-plus-objId key under
 * "contactRequests" in the sync prefs, then emits RequestComplete. The prefs store is fetched once
 * per view model and shared by every submission.
 */
package contactme.view.model

import com.selbero.azimov.callbacks.KeyValueStore
import contactme.provider.ContactMeProvider
import app.contactme.view.ContactMeScreen
import contactme.view.intent.MviContactMeIntent
import contactme.view.state.ContactMeState
import contactme.view.state.PartialContactMeViewState
import io.reactivex.Observable

open class DefaultMviContactMeViewModel(protected open val contactMeProvider: ContactMeProvider) : MviContactMeViewModel() {
    private val prefs: KeyValueStore = app.info.PrefsProvider().getSyncPrefs()

    override fun getInitialIntent(): MviContactMeIntent = MviContactMeIntent.Load()

    override fun getInitialState(): ContactMeState = ContactMeState(viewScreen = ContactMeScreen.ContactRequest)

    override fun mapIntent(intent: MviContactMeIntent): Observable<PartialContactMeViewState> {
        // The when is an expression over a sealed class, so it must be exhaustive: a new intent
        // subtype fails to compile until it gets a branch.
        return when (intent) {
            is MviContactMeIntent.SubmitContactMe -> submitContactMeRequest(intent)
            is MviContactMeIntent.Load -> loadView(intent)
        }
    }

    protected open fun loadView(intent: MviContactMeIntent.Load): Observable<PartialContactMeViewState> {
        return Observable.create<PartialContactMeViewState> { _ -> PartialContactMeViewState.DisplayView()
        }
    }

    protected open fun submitContactMeRequest(intent: MviContactMeIntent.SubmitContactMe): Observable<PartialContactMeViewState> {

        return contactMeProvider .service()
                .contactMe(intent.objId, intent.subtype, intent.contactMeReason)
                .map<PartialContactMeViewState> {
                    // Kotlin's nullable string plus prints null as text, so subtype null and objId
                    // "42" give "null42".
                    val s = intent.subtype + intent.objId
                    // With no stored key, a fresh one-element set is written; otherwise s is added
                    // to the set read back, and a null read skips the add.
                    if (prefs.contains("contactRequests")) {
                        val set = prefs.getStringSet("contactRequests", null)
                        set?.add(s)
                    }
                    else {
                        val set: Set<String> = hashSetOf(s)
                        prefs.putStringSet("contactRequests", set)
                    }
                    // Both outcomes lead to the RequestSubmitted screen; only the successful flag
                    // differs.
                    if (it.isSuccess)
                        PartialContactMeViewState.RequestComplete(true, "approved")
                    else
                        PartialContactMeViewState.RequestComplete(false, "approved")

                }
                .startWith(PartialContactMeViewState.RequestSending())
    }
}
