/*
 * Builds the HTTP headers for requests from one AppInfoProvider snapshot: a User-Agent, one
 * X-EB-INFO header holding device and app details as a JSON string, and the same details again as
 * separate X-EB-* headers.
 */
package app.tls.pinning

import app.info.AppInfoProvider
import org.json.JSONObject

class RequestHeaders(private val appInfoProvider: AppInfoProvider) {

    /**
     * getAppInfo is called once per build and its fields are read through run; the pair list
     * becomes a map, where a repeated key would keep its last value.
     */
    fun buildHeaders(): Map<String, String> = appInfoProvider.getAppInfo().run {
        buildList {

            add("User-Agent" to "Confluo/$productVersion Android $androidVersion")

            add("X-EB-INFO" to
                    JSONObject().also { json ->
                        json.put("deviceID", deviceId)
                        // Unlike the separate headers, eventCode goes into the JSON as is;
                        // org.json's put with a null value removes the key, so a null eventCode is
                        // absent here but sent as "" in X-EB-PID and X-EB-event-code.
                        json.put("device", deviceName)
                        json.put("platform", "Android")
                        json.put("platformVersion", androidVersion)
                        json.put("productVersion", productVersion)
                        json.put("build", versionCode)
                        json.put("appID", packageName)
                        json.put("eventCode", eventCode)
                        json.put("clientCode", appCode)
                        json.put("scheduleDbVer", scheduleDatabaseVersion)
                        json.put("attendeeDbVer", attendeeDatabaseVersion ?: "")
                        json.put("eventbaseCluster", safeClusterGroup())

                    }.toString())

            add("X-EB-DeviceID" to deviceId)
            add("X-EB-Platform" to "Android")
            add("X-EB-PlatformVersion" to androidVersion)
            add("X-EB-Device" to deviceName)
            add("X-EB-AppID" to packageName)
            add("X-EB-ProductVersion" to productVersion)
            add("X-EB-Build" to versionCode.toString())
            add("X-EB-CID" to appCode)
            add("X-EB-PID" to (eventCode ?: ""))
            add("X-EB-event-code" to (eventCode ?: ""))
            add("X-EB-cluster-group" to safeClusterGroup())
            add("X-EB-Schedule" to scheduleDatabaseVersion.toString())
            add("X-EB-Attendees" to (attendeeDatabaseVersion ?: ""))

        }.toMap()
    }

    companion object
}
