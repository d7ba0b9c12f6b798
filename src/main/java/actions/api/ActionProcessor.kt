/*
 * Processes one action and emits the resulting action models as an Observable.
 */
package actions.api

import io.reactivex.Observable

interface ActionProcessor<T : ActionModel> {

    fun process(action: T): Observable<T>

}
