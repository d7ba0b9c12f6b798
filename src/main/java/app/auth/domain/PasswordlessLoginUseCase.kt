package app.auth.domain

import app.auth.result.PasswordlessLoginRequestResult
import io.reactivex.Observable

/**
 * Domain interface for performing passwordless login requests
 */
interface PasswordlessLoginUseCase {

  /**
   * Emits the mapped outcome of requesting a passwordless login email.
   */
  fun sendEmail(
      eventCode: String,
      email: String,
      token: String?
  ): Observable<PasswordlessLoginRequestResult>
}
