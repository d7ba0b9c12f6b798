/*
 * Builds the view for an interest action by picking one of three view builders from the interest
 * status and action state. createView chooses the path. createActionItem supplies the icon, text
 * and enabled and active flags passed to the two factory paths that take a style, and the unset
 * path gets no such style.
 */
package interests.ui.action

import actions.api.ActionViewProvider
import actions.api.ActionViewStyle
import actions.api.view.ActionFactory
import actions.api.view.ActionView
import actions.api.view.ViewDefinitionStyle
import actions.api.view.element.ActionViewFactory
import android.content.Context
import app.interests.action.InterestActionState
import app.interests.action.data.InterestActionModel
import app.interests.action.domain.InterestActionConfig
import interests.R
import interests.data.InterestStatus

open class InterestActionViewFactory(
    private val context: Context,
    private val config: InterestActionConfig,
    private val factory: ActionFactory = ActionFactory.create()
): ActionViewProvider<InterestActionModel> {

    override fun createView(
        action: InterestActionModel,
        actionViewStyle: ActionViewStyle
    ): ActionView {

        //Is not interestable then we use the standard delegation action view
        if(action.interest.status == InterestStatus.CannotBeInterested) {
            // This check runs before the state checks, so a CannotBeInterested action never
            // reaches the loading or unset paths.
            return ActionViewFactory.createActionView(action, actionViewStyle)
        }
        //if it is unset we just use the factory action view
        if(action.state == InterestActionState.Unset) {
            return factory.createActionView(action, actionViewStyle)
        }

        // Reached only when the state is not Unset; this style goes to whichever of the two
        // remaining builders is chosen.
        val menuItem = createActionItem(action)

        //If it is loading we just use the standard building otherwise we use the system providers
        return if(action.state is InterestActionState.Loading)
            factory.createActionView(action, actionViewStyle, menuItem)
        else
            factory.createActionView(context, action, actionViewStyle, menuItem)
    }

    protected open fun createActionItem(action: InterestActionModel): ViewDefinitionStyle {
        val objectType = action.payload.objectType.type
        // Loading takes precedence over any known status, showing the not-interested icon with the
        // loading text.
        if(action.state is InterestActionState.Loading) {
            return ViewDefinitionStyle(
                R.drawable.ic_interest_not_interested,
                config.interestLoading()
            )
        }

        if(action.interest.status != null) {
            // The else branch covers NotInterested and CannotBeInterested, both shown with the
            // save text.
            return when (action.interest.status) {
                // Interested is marked active, with text offering removal.
                InterestStatus.Interested -> ViewDefinitionStyle(
                    R.drawable.ic_interest_interest,
                    config.interestRemove(objectType),
                    active = true
                )
                // Locked is marked active but disabled, with the locked text.
                InterestStatus.Locked -> ViewDefinitionStyle(
                    R.drawable.ic_interest_locked,
                    config.interestLocked(objectType),
                    enabled = false,
                    active = true
                )
                else -> ViewDefinitionStyle(
                    R.drawable.ic_interest_not_interested,
                    config.interestSave(objectType)
                )
            }
        }

        // A null status gets the same style as NotInterested, e.g. ic_interest_not_interested with
        // interestSave text for the object type.
        return ViewDefinitionStyle(
            R.drawable.ic_interest_not_interested,
            config.interestSave(objectType)
        )
    }
}
