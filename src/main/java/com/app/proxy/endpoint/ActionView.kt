package com.app.proxy.endpoint

/**
 * A proxy call that failed with an error the proxy reported (see [ApiErrors]), as opposed to a
 * call that got no usable answer at all.
 */
class ActionView(message: String) : Exception(message)
