package com.pritelor.core.ext

import android.content.Context
import app.info.ProductBase
import push.PushAppComponent

/**
 * The device's push token, as the product's push module holds it.
 */
object PushTokenProvider {

    /**
     * The registered push token, or null while the push service has none.
     */
    @JvmStatic
    fun getPushToken(context: Context): String? =
        ProductBase.getInstance().getModule(PushAppComponent::class.java).getPushTokenHolder().getToken()
}
