/*
 * Stand-in for the Urban Airship SDK's named user (see com.urbanairship.UAirship), kept in memory.
 */
package com.urbanairship.channel;

public class NamedUser {
    private volatile String id;

    public String getId() {
        return id;
    }

    /**
     * The SDK trims the id and refuses one that is blank or over 128 characters; here any string
     * is kept as given.
     */
    public void setId(String id) {
        this.id = id;
    }
}
