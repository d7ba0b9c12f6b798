/*
 * Stand-in for the Urban Airship SDK's push listener (see com.urbanairship.UAirship): no push
 * service delivers here, so it is only called by whoever hands a message on.
 */
package com.urbanairship.push;

public interface PushListener {
    void onPushReceived(PushMessage message, boolean notificationPosted);
}
