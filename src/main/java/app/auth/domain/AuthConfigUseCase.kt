/*
 * Exposes authentication settings as a stream of AuthConfig values.
 */
package app.auth.domain

import app.auth.model.AuthConfig
import io.reactivex.Observable

interface AuthConfigUseCase {

  fun getConfig(): Observable<AuthConfig>
}
