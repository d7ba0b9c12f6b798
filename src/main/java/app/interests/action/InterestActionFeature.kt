/*
 * Names the interests action type through its single object's name.
 */
package app.interests.action

import actions.api.ActionType

object InterestActionFeature : ActionType {
    private val featureName = "interests"
    override val name = featureName
}
