/*
 * Fetches the user's registrations from the proxy API and hands them to a sync scheduler.
 * syncRegistration builds a request with the SSO credentials. Its listener parses the JSON body
 * with parseResponse, turns the entries into a map of SyncFavorite values with parseRegistrations,
 * and adds local favorites the server did not return via addRegistrationsToRemove before starting
 * SyncScheduler. Each result reaches onFinishListener once: false for a transport failure, an
 * unparsable body or a nonzero error code, otherwise true after scheduling.
 */
package app.proxy.registration

import app.core.sync.SyncScheduler
import app.proxy.api.EndpointLogger
import app.sync.endpoint.ProxyAPIRequestFactory
import app.sync.endpoint.SyncEndpoint
import com.app.proxy.config.ProxyConfig
import app.proxy.registration.response.ProxyRegistration
import app.proxy.registration.response.ProxyRegistrationGetResponse
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.selbero.azimov.interfaces.OnFinishListener
import com.selbero.azimov.callbacks.SyncListener
import com.selbero.azimov.content.Event
import com.selbero.azimov.model.userData.EventFavorites
import com.selbero.azimov.model.userData.SyncFavorite
import com.selbero.azimov.services.SyncPrefs
import com.selbero.azimov.util.DateUtils
import com.selbero.azimov.util.Logger
import java.util.HashMap

/**
 * Proxy API Registration Sync Api
 */
open class ProxyRegistrationSyncApi {

    /** The log tag. */
    private val TAG = ProxyRegistrationSyncApi::class.java.simpleName

    /**
     * Sync GET registration settings from topic.
     *
     * @param onFinishListener called with result status
     */
    @JvmOverloads
    fun syncRegistration(onFinishListener: OnFinishListener?, ssoId: String = SyncPrefs.getExternalUserId(), ssoToken: String = SyncPrefs.getExternalToken()) {
        val endpoint = SyncEndpoint.REGISTRATIONS
        val requestFactory = ProxyAPIRequestFactory(ProxyConfig())

        // The credentials default to the values stored in SyncPrefs when callers omit them, and
        // are sent as the sso_id and sso_token params.
        val params = HashMap<String, Any>()
        params["sso_id"] = ssoId
        params["sso_token"] = ssoToken

        // create the request
        val request = requestFactory.createRequest(endpoint)
        request.prepare()
        request.setParams(params)
        request.setListener(object: SyncListener {
            override fun onSyncResult(success: Boolean, data: String?, failed: Boolean) {
                if (success) {
                    // A null body is parsed as empty text, for which Gson yields null, and the
                    // check below treats that as failure.
                    val response = parseResponse(data ?: "")
                    // A nonzero errorCode is a server-side failure even though the transport
                    // succeeded. It is logged when a response exists, and the callback gets false
                    // with no scheduling.
                    if(response == null || response.errorCode != 0) {
                        if(response != null) {
                            Logger.log(TAG, "GET registrations call failed with error_code=${response.errorCode}, msg=${response.msg}")
                        }
                        onFinishListener?.onResult(false)
                        return
                    }

                    // Missing data or registrations give an empty map, so only local favorites end
                    // up in the scheduled list.
                    val remoteRegistrations = parseRegistrations(response.data?.registrations)
                    addRegistrationsToRemove(remoteRegistrations)
                    SyncScheduler().start(remoteRegistrations.values.toList(), 2, null)
                } else {
                    // A transport failure is logged with the request and reported as false below,
                    // without touching local favorites.
                    EndpointLogger.logFailure(request)
                }
                onFinishListener?.onResult(success)
            }
        })
        // Runs only after the params and the listener have been attached.
        request.execute()
    }

    /**
     * Parse the api response.
     *
     * @param jsonString response string
     * @return parsed response
     */
    protected fun parseResponse(jsonString: String) : ProxyRegistrationGetResponse? {
        return try {
            Gson().fromJson(jsonString, ProxyRegistrationGetResponse::class.java)
        } catch (ex: JsonSyntaxException) {
            Logger.log(TAG, "parseResponse: $ex")
            null
        }
    }

    /**
     * Parse the registrations from the response.
     *
     * @param registrations to parse
     * @return map id -> sync favorite
     */
    protected fun parseRegistrations(registrations: Array<ProxyRegistration>?) : HashMap<String, SyncFavorite<Event>> {
        val map = HashMap<String, SyncFavorite<Event>>()
        registrations?.forEach {
            // The map key is the raw objectId, while the Event is built from the id that
            // Event.parseId extracts from it.
            val eventId = Event.parseId(it.objectId)
            val date = if(it.timestamp != null) DateUtils.parseDate(it.timestamp) else null
            // Matching is case sensitive: "Registered" gives 1, but "registered" or any unknown
            // text gives 0, the same status used for local-only favorites.
            val status = when(it.status) {
                "Registered" -> 1
                "Waitlisted" -> 2
                "Alternate" -> 3
                else -> 0
            }

            // When objectIds repeat, the last entry overwrites the earlier ones.
            map[it.objectId] = SyncFavorite(date, Event(eventId), status)
        }
        return map
    }

    /**
     * Adds active events with favorite state 1 that are missing from the sync map, with status 0.
     * @param syncFavoritesMap To append to
     */
    protected fun addRegistrationsToRemove(syncFavoritesMap: HashMap<String, SyncFavorite<Event>>) {
        val canonicalFavoritesMap = syncFavoritesMap.toMap()
        // Selects active events in favorite state 1 whose original_serial is not a key from the
        // server. For example, a local favorite "E1" missing from the response gets an entry with
        // no date and status 0.
        val eventList = EventFavorites.getActiveEvents()
                .filter { 1 == it.favoriteState() && !canonicalFavoritesMap.containsKey(it.original_serial()) }

        for (event in eventList) {
            syncFavoritesMap[event.original_serial()] = SyncFavorite(null, event, 0)
        }
    }
}
