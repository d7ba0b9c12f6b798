/*
 * Stand-in for the Urban Airship SDK's notification listener (see com.urbanairship.UAirship).
 */
package com.urbanairship.push;

public interface NotificationListener {

    void onNotificationPosted(NotificationInfo notificationInfo);

    /**
     * @return true when the app handled the open itself, false to let the SDK launch the app
     */
    boolean onNotificationOpened(NotificationInfo notificationInfo);

    void onNotificationDismissed(NotificationInfo notificationInfo);
}
