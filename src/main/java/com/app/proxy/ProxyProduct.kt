/*
 * Declares the proxy module: identifier "proxy", version read from string resources.
 */
package com.app.proxy

import android.content.Context
import app.core.Module

class ProxyProduct(context: Context): Module {

    override val identifier = "proxy"

    override val version: String = context.getString(R.string.proxy_version)

}
