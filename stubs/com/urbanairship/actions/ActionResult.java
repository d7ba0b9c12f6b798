/*
 * Stand-in for the Urban Airship SDK's action result (see com.urbanairship.actions.Action).
 */
package com.urbanairship.actions;

/**
 * Keeps only a value, with no status or exception, unlike Urban Airship's result.
 */
public class ActionResult {
    private final ActionValue value;

    private ActionResult(ActionValue value) {
        this.value = value == null ? new ActionValue(null) : value;
    }

    public static ActionResult newEmptyResult() {
        return new ActionResult(null);
    }

    public static ActionResult newResult(ActionValue value) {
        return new ActionResult(value);
    }

    public ActionValue getValue() {
        return value;
    }
}
