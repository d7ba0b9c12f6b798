/*
 * Turns a registration action model into the view for a registration button. createView handles an
 * error with no status, the CannotRegister status and the Unset state first. Only after those
 * checks does it ask buildViewDefinition for an icon and label taken from the config. Loading and
 * the remaining states then go to different factory overloads. The theme is read once, when the
 * mapper is built, and is used only for the waitlisted colour.
 */
package app.registration.action.view

import app.actions.ActionComponent
import actions.api.ActionViewProvider
import actions.api.ActionViewStyle
import actions.api.view.ActionFactory
import actions.api.view.ActionResources
import actions.api.view.ActionView
import actions.api.view.ViewDefinitionStyle
import actions.api.view.element.ActionViewFactory
import android.content.Context
import app.core.ext.getComponent
import app.info.ProductBase
import app.registration.action.RegistrationActionState
import app.registration.action.model.RegistrationActionModel
import app.waitlist.status.RegistrationActionConfig
import registration.model.RegistrationStatus
import resources.icons.IconResources

open class ActionButtonModelMapper(
    private val context: Context,
    private val config: RegistrationActionConfig,
    private val factory: ActionFactory = ActionFactory.create()
) : ActionViewProvider<RegistrationActionModel> {

    /**
     * Resolved once at construction through the ProductBase instance, not again for each view.
     */
    private val styleProvider: ActionResources = ProductBase.getInstance()
        .getComponent(ActionComponent::class)
        .getTheme()

    override fun createView(
        action: RegistrationActionModel,
        actionViewStyle: ActionViewStyle
    ): ActionView = when{
        // These checks must stay ahead of the else branch, which would otherwise build a
        // definition from a null status.
        action.state is RegistrationActionState.Error && action.registration.status == null -> {
            // Case: error without status
            ActionViewFactory.createActionView(action, actionViewStyle)
        }
        // This matches CannotRegister in any state, so createView never asks buildViewDefinition
        // for that status.
        action.registration.status === RegistrationStatus.CannotRegister -> {
            // Case: can't register
            ActionViewFactory.createActionView(action, actionViewStyle)
        }
        // Unset gets the factory default with no definition, so none of the config texts appear
        // yet.
        action.state == RegistrationActionState.Unset -> {
            // Case: initial view
            factory.createActionView(action, actionViewStyle)
        }
        else -> {
            // Case: view definition based on status
            val definition = buildViewDefinition(action)
            // This is reached by Loading, by an Error that has a status, and by the other states;
            // only Loading calls the overload without context.
            when (action.state) {
                is RegistrationActionState.Loading -> {
                    // Case: pending view
                    factory.createActionView(action, actionViewStyle, definition)
                }
                else -> {
                    // Case: view definition
                    factory.createActionView(context, action, actionViewStyle, definition)
                }
            }
        }
    }

    /**
     * Loading is checked before the status. For example, a Registered session that is loading
     * shows the register icon with pendingText, not the unregister label.
     */
    protected open fun buildViewDefinition(action: RegistrationActionModel): ViewDefinitionStyle = when{
        action.state is RegistrationActionState.Loading -> ViewDefinitionStyle(
            icon = IconResources.ic_registration_register,
            label = config.pendingText
        )
        else -> when(action.registration.status){
            RegistrationStatus.Registered -> ViewDefinitionStyle(
                icon = IconResources.ic_registration_unregister,
                label = config.unregisterText,
                active = true
            )
            RegistrationStatus.WaitListAvailable -> ViewDefinitionStyle(
                icon = IconResources.ic_registration_waitlist_available,
                label = config.waitListAvailableText
            )
            // This is the only definition that uses the theme colour.
            RegistrationStatus.WaitListed -> ViewDefinitionStyle(
                icon = IconResources.ic_registration_waitlisted,
                label = config.waitListedText,
                active = true,
                primaryColor = styleProvider.getEnabledColorRes(context)
            )
            RegistrationStatus.Mandatory -> ViewDefinitionStyle(
                icon = IconResources.ic_registration_mandatory,
                label = config.mandatoryText,
                enabled = false
            )
            else ->  ViewDefinitionStyle(
                icon = IconResources.ic_registration_register,
                label = config.registerText
            )
        }
    }

}
