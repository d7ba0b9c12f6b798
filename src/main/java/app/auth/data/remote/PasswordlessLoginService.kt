package app.auth.data.remote

import app.auth.model.SendEmailResult
import io.reactivex.Single

/**
 * Service for requesting passwordless login emails
 */
interface PasswordlessLoginService {

  /**
   * Token may be null when no recaptcha challenge was answered.
   */
  fun sendLoginEmail(
      eventCode: String,
      email: String,
      token: String?
  ): Single<SendEmailResult>
}
