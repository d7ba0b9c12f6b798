/*
 * Checks the request's own error text first, then parses the response body as JSON and reports a
 * non-zero error_code. Anything unreadable or successful yields null.
 */
package com.app.proxy.endpoint

import android.text.TextUtils
import com.selbero.azimov.services.ApiRequest
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the error a proxy call reports: the request's own error text, or the message of an answer
 * whose error_code is not 0 (the proxy's answers carry request_id, msg, error_code and data).
 */
object ApiErrors {

    /**
     * @return the error of the call, or null when it reports none
     */
    @JvmStatic
    fun errorOf(request: ApiRequest?): String? {
        if (request == null) {
            return null
        }
        val error = request.error
        // A non-empty request error wins even when a body is present.
        if (!TextUtils.isEmpty(error)) {
            return error
        }
        val body = request.response
        if (TextUtils.isEmpty(body)) {
            return null
        }
        return try {
            val json = JSONObject(body)
            // A missing error_code counts as 0, which means success.
            val code = json.optInt("error_code", 0)
            // An empty msg falls back to the code itself. For example, {"error_code":5,"msg":""}
            // gives "5".
            if (code != 0) json.optString("msg").ifEmpty { code.toString() } else null
        } catch (e: JSONException) {
            null
        }
    }
}
