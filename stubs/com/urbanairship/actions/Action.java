/*
 * Stand-in for the Urban Airship SDK's actions (see com.urbanairship.UAirship): an action the
 * SDK runs for a push or a message, by the name it is registered under.
 */
package com.urbanairship.actions;

public abstract class Action {

    public boolean acceptsArguments(ActionArguments arguments) {
        return true;
    }

    public abstract ActionResult perform(ActionArguments arguments);
}
