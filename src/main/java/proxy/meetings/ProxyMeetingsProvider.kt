/*
 * Tells the sync framework how to fetch and read meetings. It supplies a ProxyMeetingParser in
 * OBJECT mode and builds an authenticated MEETINGS request whose parameters carry the external
 * user id and token.
 */
package proxy.meetings

import com.app.proxy.config.ProxyConfig
import app.sync.endpoint.ProxyAPIRequestFactory
import app.sync.endpoint.SyncEndpoint
import com.selbero.azimov.callbacks.JsonParser
import com.selbero.azimov.callbacks.ServiceProvider
import com.selbero.azimov.services.ApiRequest
import com.selbero.azimov.services.ParserConfig
import com.selbero.azimov.services.SyncPrefs

open class ProxyMeetingsProvider : ServiceProvider {

    override fun getJsonParser(): JsonParser {
        return ProxyMeetingParser()
    }

    override fun getParserType(): ParserConfig.Mode {
        return ParserConfig.Mode.OBJECT
    }

    override fun getApiRequest(): ApiRequest {
        // A fresh config and request factory are made on every call, so nothing is cached between
        // requests.
        val config = ProxyConfig()

        val factory = ProxyAPIRequestFactory(config)

        //Pass given parameters to the service
        val parameters = HashMap<String, Any?>()
        // Both values come from open getters, so a subclass can supply other credentials without
        // rebuilding the request.
        parameters["sso_id"] = getUserId()
        parameters["sso_token"] = getToken()

        val eventsRequest = factory.createRequest(SyncEndpoint.MEETINGS)
        eventsRequest.setAuthRequired()
        eventsRequest.setParams(parameters)

        return eventsRequest
    }

    open fun getUserId(): String {
        return SyncPrefs.getExternalUserId()
    }

    open fun getToken(): String {
        return SyncPrefs.getExternalToken()
    }
}
