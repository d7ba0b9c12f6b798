/*
 * Contract for running actions on object identifiers, singly, in batches or blocking, and
 * streaming the resulting models.
 */
package actions.api

import app.info.ObjectIdentifier
import io.reactivex.Observable

interface ActionExecutor<T : ActionModel> {
    fun getResultStream(): Observable<T>

    fun execute(payload: ObjectIdentifier): T
    fun executeAll(payloads: List<ObjectIdentifier>): Observable<List<T>>

    @Throws(InterruptedException::class)
    fun executeSync(payload: ObjectIdentifier): T
}
