/*
 * Processes a link action by emitting a single copy with isOpening flipped. The incoming action
 * object is left as it was.
 */
package app.schedule.toggle

import actions.api.ActionProcessor
import app.schedule.actions.link.data.LinkActionModel
import io.reactivex.Observable

class ToggleOpenHandler : ActionProcessor<LinkActionModel> {
    override fun process(action: LinkActionModel): Observable<LinkActionModel> {
        val toggledAction = action.copy(isOpening = !action.isOpening)
        return Observable.just(toggledAction)
    }
}
