/*
 * Bundles a time, an object and its value for later storing. The fields are final, but the Date is
 * kept by reference, so changing it afterwards changes what getDate returns.
 */
package com.selbero.azimov.content.store;

import com.selbero.azimov.content.DataObject;

import java.util.Date;

/**
 * A favorite value of an object as of a time, waiting to be stored.
 *
 * @param <T> the kind of object
 */
public class RoleContract<T extends DataObject> {

    private final Date date;
    private final T object;
    private final int value;

    public RoleContract(Date date, T object, int value) {
        this.date = date;
        this.object = object;
        this.value = value;
    }

    public Date getDate() {
        return date;
    }

    public T getObject() {
        return object;
    }

    public int getValue() {
        return value;
    }
}
