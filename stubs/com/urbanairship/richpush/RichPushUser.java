/*
 * Stand-in for the Urban Airship SDK's inbox user (see com.urbanairship.UAirship): no inbox user
 * is created here, so it has no id or password.
 */
package com.urbanairship.richpush;

public class RichPushUser {

    public String getId() {
        return null;
    }

    public String getPassword() {
        return null;
    }
}
