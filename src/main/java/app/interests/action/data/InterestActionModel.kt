/*
 * Pairs an interest with its action state and exposes both in the action model form.
 */
package app.interests.action.data

import actions.api.ActionModel
import actions.api.ActionType
import app.info.ObjectIdentifier
import app.interests.action.InterestActionFeature
import app.interests.action.InterestActionState
import interests.data.Interest

data class InterestActionModel(val interest: Interest, val state: InterestActionState) : ActionModel {
    /**
     * Read from the interest at construction, so a copy with a new interest also gets a new
     * payload key.
     */
    private val key = interest.objectIdentifier
    override val payload: ObjectIdentifier
        get() = key
    override val type: ActionType
        get() = InterestActionFeature
}
