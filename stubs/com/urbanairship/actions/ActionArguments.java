/*
 * Stand-in for the Urban Airship SDK's action arguments (see com.urbanairship.actions.Action):
 * the value an action runs with and the metadata of the push or message that ran it.
 */
package com.urbanairship.actions;

import android.os.Bundle;

public class ActionArguments {
    public static final String PUSH_MESSAGE_METADATA = "com.urbanairship.PUSH_MESSAGE";

    private final int situation;
    private final ActionValue value;
    private final Bundle metadata;

    public ActionArguments(int situation, ActionValue value, Bundle metadata) {
        this.situation = situation;
        this.value = value == null ? new ActionValue(null) : value;
        this.metadata = metadata == null ? new Bundle() : new Bundle(metadata);
    }

    public int getSituation() {
        return situation;
    }

    public ActionValue getValue() {
        return value;
    }

    public Bundle getMetadata() {
        return new Bundle(metadata);
    }
}
