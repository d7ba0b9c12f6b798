package app.auth.domain

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Domain interface for performing user login authenticating with email / password
 */
interface LoginUseCase {

  /**
   * Emits whether authentication with the given credentials succeeded.
   */
  fun login(username: String, password: String): Observable<Boolean>

  /**
   * Clears the session by reinitializing the authenticator.
   */
  fun logout(): Completable
}
