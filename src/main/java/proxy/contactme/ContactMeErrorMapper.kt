/*
 * Turns any contact-me request error into a failed ContactMeResult, so subscribers receive a value
 * instead of an error.
 */
package proxy.contactme

import contactme.ContactMeResult
import io.reactivex.functions.Function

internal object ContactMeErrorMapper : Function<Throwable, ContactMeResult> {
  override fun apply(throwable: Throwable): ContactMeResult =
    ContactMeResult(isSuccess = false)
}
