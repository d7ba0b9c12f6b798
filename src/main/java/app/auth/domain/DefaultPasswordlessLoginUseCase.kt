/*
 * Requests a passwordless login email with the service subscribed on the IO scheduler. It maps the
 * SendEmailResult into a domain result, emitted as a single-item Observable.
 */
package app.auth.domain

import app.auth.data.remote.PasswordlessLoginService
import app.auth.model.SendEmailResult
import app.auth.result.PasswordlessLoginRequestResult
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

open class DefaultPasswordlessLoginUseCase(
  private val loginService: PasswordlessLoginService
) : PasswordlessLoginUseCase {

  override fun sendEmail(
      eventCode: String,
      email: String,
      token: String?
  ): Observable<PasswordlessLoginRequestResult> {
    return loginService.sendLoginEmail(eventCode, email, token)
        .subscribeOn(Schedulers.io())
        .map(LoginResultStatusMapper)
        .toObservable()
  }

  private object LoginResultStatusMapper
      : io.reactivex.functions.Function<SendEmailResult, PasswordlessLoginRequestResult> {

    override fun apply(result: SendEmailResult): PasswordlessLoginRequestResult {
      // Success wins even if requestThrottled is set. A throttled failure asks for a recaptcha
      // challenge, and any other failure maps to Failure.
      return when {
        result.success -> PasswordlessLoginRequestResult.Success
        !result.success && result.requestThrottled -> PasswordlessLoginRequestResult.RecaptchaChallenged
        else -> PasswordlessLoginRequestResult.Failure
      }
    }
  }
}
