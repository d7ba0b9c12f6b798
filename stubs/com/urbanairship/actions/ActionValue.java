/*
 * Stand-in for the Urban Airship SDK's action value (see com.urbanairship.actions.Action).
 */
package com.urbanairship.actions;

public class ActionValue {
    private final Object value;

    public ActionValue(Object value) {
        this.value = value;
    }

    /**
     * @return the value when it is a string, else null
     */
    public String getString() {
        return value instanceof String ? (String) value : null;
    }

    public boolean isNull() {
        return value == null;
    }
}
