/*
 * Stand-in for the Urban Airship SDK's push manager (see com.urbanairship.UAirship): no push
 * service runs, so no token is ever given; the user's switches are kept in memory.
 */
package com.urbanairship.push;

public class PushManager {
    private volatile boolean userNotificationsEnabled;
    private volatile boolean pushTokenRegistrationEnabled = true;

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public boolean getPushTokenRegistrationEnabled() {
        return pushTokenRegistrationEnabled;
    }

    public void setPushTokenRegistrationEnabled(boolean enabled) {
        pushTokenRegistrationEnabled = enabled;
    }

    /** No push service registers here: never a token. */
    public String getPushToken() {
        return null;
    }
}
