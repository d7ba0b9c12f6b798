/*
 * Drives DefaultMviContactMeViewModel with a fake ContactMeService whose result succeeds whenever
 * an object id is given. Each SubmitContactMe intent moves the state stream from sending to
 * submitted. Every request sent is stored in the sync preferences as its subtype joined to its
 * object id.
 */
package contactme.view.model

import app.contactme.view.ContactMeScreen
import app.info.PrefsProvider
import contactme.ContactMeResult
import contactme.data.ContactMeService
import contactme.provider.ContactMeProvider
import contactme.view.intent.MviContactMeIntent
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/**
 * Asking to be contacted about an exhibitor: the screen's states and the requests remembered for
 * the exhibitors' contact-me sections.
 */
@RunWith(RobolectricTestRunner::class)
class ContactMeViewModelTest {

    @Test
    fun eachSentRequestEndsSubmittedAndIsRememberedForItsObject() {
        // The fake reports success only for a non-null object id, so both requests here succeed.
        val viewModel = DefaultMviContactMeViewModel(object : ContactMeProvider {
            override fun service() = object : ContactMeService {
                override fun contactMe(objId: String?, subtype: String?, contactMeReason: String?) =
                    Observable.just(ContactMeResult(isSuccess = objId != null))
            }
        })
        // test() records every state, including the initial ContactRequest state that appears
        // first in the list below.
        val states = viewModel.state.test()

        viewModel.onIntent(MviContactMeIntent.SubmitContactMe("701", "exhibitor", "Call me"))
        // Waiting for 3 states (initial, sending, submitted) before sending the next intent keeps
        // the two requests' states from interleaving; 5_000 is the timeout in milliseconds.
        states.awaitCount(3, {}, 5_000)
        viewModel.onIntent(MviContactMeIntent.SubmitContactMe("702", "exhibitor", "Call me"))
        // The second request adds two more states, for a total of 5.
        states.awaitCount(5, {}, 5_000)

        assertEquals(
            listOf(ContactMeScreen.ContactRequest, ContactMeScreen.SendingRequest, ContactMeScreen.RequestSubmitted,
                ContactMeScreen.SendingRequest, ContactMeScreen.RequestSubmitted),
            states.values().map { it.viewScreen })
        assertEquals(true, states.values().last().successful)
        // Stored keys are the subtype followed by the object id with no separator, so "exhibitor"
        // + "701" gives "exhibitor701".
        assertEquals(setOf("exhibitor701", "exhibitor702"), PrefsProvider().getSyncPrefs().getStringSet("contactRequests", null))
    }
}
