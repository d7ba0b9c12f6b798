/*
 * Defines login operations: initialize returns a Completable, and login emits Boolean results for
 * a username and password.
 */
package app.login.remote

import io.reactivex.Completable
import io.reactivex.Observable

interface LoginService {
    fun initialize(): Completable

    fun login(
        username: String,
        password: String
    ): Observable<Boolean>
}
