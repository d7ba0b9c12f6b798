/*
 * Maps a contact-me response to a result that succeeds only when its status equals "Success"
 * exactly, case included.
 */
package proxy.contactme

import contactme.ContactMeResult
import io.reactivex.functions.Function
import proxy.contactme.data.ContactMeResponse

internal object ContactMeSuccessMapper : Function<ContactMeResponse, ContactMeResult> {
  override fun apply(response: ContactMeResponse): ContactMeResult =
    ContactMeResult(isSuccess = response.status == "Success")
}
