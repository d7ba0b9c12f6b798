/*
 * Parses a response body as JSON and passes it, with the event code, to a profile syncer whose
 * callback ignores results. The response is wrapped as an HttpURLConnection that only answers
 * header lookups, so no network connection is made.
 */
package com.selbero.azimov.services

import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection

open class ProfileResponseSaver {

    private val syncer = ProfileSyncer(NoOpCallback())

    @Throws(IOException::class)
    open fun saveProfile(eventCode: String?, response: Response) {
        // A body that is not valid JSON is dropped silently, but an IOException from reading it
        // propagates.
        try {
            response.body()?.let { responseBody ->
                responseBody.string()?.let { json ->
                    val responseJsonObject = JSONObject(json)
                    syncer.processResponse(responseJsonObject, eventCode, ResponseHttpConnection(response))
                }
            }
        } catch (e: JSONException) {

        }

    }

   private class ResponseHttpConnection(private val response: Response):
        HttpURLConnection(response.request().url().url()) {

        override fun getHeaderField(name: String): String? {
            return response.header(name)
        }

        override fun connect() {
            //NO-OP
        }

        override fun disconnect() {
            //NO-OP
        }

        override fun usingProxy(): Boolean {
            return false
        }
    }
}
