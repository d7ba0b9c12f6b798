package com.pritelor.actions.integration.view

import actions.api.view.ActionResources

/**
 * The action resources that the action views show, taken from the theme of the action module.
 */
class ActionResourcesView(theme: ActionResources) : ActionResources by theme
