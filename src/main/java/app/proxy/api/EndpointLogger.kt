/*
 * Writes one log line under the ProxyEndpoint tag for each failed request, using the request's
 * toString; a null request logs as "null".
 */
package app.proxy.api

import com.selbero.azimov.util.Logger

/**
 * Logs the proxy calls that failed in transport (no usable answer), so a failed sync can be told
 * from an empty one in the log.
 */
object EndpointLogger {

    private const val TAG = "ProxyEndpoint"

    @JvmStatic
    fun logFailure(request: Any?) {
        Logger.log(TAG, "Request failed: $request")
    }
}
