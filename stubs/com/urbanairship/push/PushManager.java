/*
 * Stand-in for the Urban Airship SDK's push manager (see com.urbanairship.UAirship): no push
 * service runs, so no token is ever given; the user's switches are kept in memory.
 */
package com.urbanairship.push;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushManager {
    private final List<PushListener> pushListeners = new CopyOnWriteArrayList<>();
    private volatile NotificationListener notificationListener;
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

    public void addPushListener(PushListener listener) {
        pushListeners.add(listener);
    }

    /** The push listeners, which the SDK hands each received push. */
    public List<PushListener> getPushListeners() {
        return pushListeners;
    }

    public void removePushListener(PushListener listener) {
        pushListeners.remove(listener);
    }

    public void setNotificationListener(NotificationListener listener) {
        notificationListener = listener;
    }

    public NotificationListener getNotificationListener() {
        return notificationListener;
    }
}
