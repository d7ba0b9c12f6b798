/*
 * Supplies UrbanAirshipMessageFragment as the push message screen, creating a new fragment on each
 * call.
 */
package com.pritelor.push.urbanairship

import push.messages.DefaultPushMessageScreenComponent

class NotificationComponent : DefaultPushMessageScreenComponent() {

    override fun getFragment(): UrbanAirshipMessageFragment {
        return UrbanAirshipMessageFragment()
    }

}
