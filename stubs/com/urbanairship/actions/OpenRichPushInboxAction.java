/*
 * Stand-in for the Urban Airship SDK's message center action (see com.urbanairship.actions.Action):
 * the SDK's own inbox screen is not here; the app registers its own action in its place.
 */
package com.urbanairship.actions;

public class OpenRichPushInboxAction extends Action {
    public static final String DEFAULT_REGISTRY_NAME = "open_mc_action";

    @Override
    public ActionResult perform(ActionArguments arguments) {
        return ActionResult.newEmptyResult();
    }
}
