/*
 * Delegates login to LoginService and logs out by calling its initialize, which returns a
 * Completable.
 */
package app.auth.domain

import app.login.remote.LoginService
import io.reactivex.Completable
import io.reactivex.Observable

open class DefaultLoginUseCase(private val authenticator: LoginService) : LoginUseCase {

  override fun login(username: String, password: String): Observable<Boolean> {
    return authenticator.login(username, password)
  }

  override fun logout(): Completable {
    return authenticator.initialize()
  }
}
