/*
 * Stand-in for the Urban Airship SDK's deep link action (see com.urbanairship.actions.Action):
 * the SDK's own one opens nothing here; the app registers its own in its place.
 */
package com.urbanairship.actions;

public class DeepLinkAction extends Action {
    public static final String DEFAULT_REGISTRY_NAME = "deep_link_action";

    @Override
    public ActionResult perform(ActionArguments arguments) {
        return ActionResult.newResult(arguments.getValue());
    }
}
