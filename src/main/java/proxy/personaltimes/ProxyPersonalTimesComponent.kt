/*
 * Acts as both the personal time module and its own time source. Each subscription builds one
 * proxy request for the personal times endpoint and sends it synchronously. Each entry of the
 * answer's data.personal_times array becomes a PersonalTimeDTO, emitted in array order, and then
 * the stream completes.
 */
package proxy.personaltimes

import app.sync.endpoint.ProxyAPIRequestFactory
import app.sync.endpoint.SyncEndpoint
import com.app.proxy.config.ProxyConfig
import com.selbero.azimov.services.ApiRequest
import com.selbero.azimov.services.SyncPrefs
import com.selbero.azimov.util.DateUtils
import i.f.s.personal.PersonalTimeModule
import i.f.s.personal.time.PersonalTimeDTO
import i.f.s.personal.time.PersonalTimeSource
import io.reactivex.Observable
import org.json.JSONObject

/**
 * The personal times of the proxy product: the attendee's own time blocks as the attendee proxy
 * keeps them (its personal_time method), asked for with the attendee's sso id and token as the
 * meetings are. ProxyPersonalTimesParser merges them into the meetings.
 */
class ProxyPersonalTimesComponent(private val config: ProxyConfig = ProxyConfig()) : PersonalTimeModule, PersonalTimeSource {

    /**
     * Returns itself, so the module and the source share the one config.
     */
    override fun getTimeSource(): PersonalTimeSource = this

    /**
     * One request a subscription; a failed request ends the stream with an error.
     */
    override fun fetchPersonalTimes(): Observable<PersonalTimeDTO> = Observable.create { emitter ->
        val request = ProxyAPIRequestFactory(config).createRequest(SyncEndpoint.PERSONAL_TIMES)
        request.setAuthRequired()
        // Both values are read from SyncPrefs when subscribed, so a resubscribe after a new login
        // sends the new token.
        request.setParams(mapOf("sso_id" to SyncPrefs.getExternalUserId(), "sso_token" to SyncPrefs.getExternalToken()))
        request.setCallback(ApiRequest.ObjectCallback { success, _, response ->
            if (!success || response == null) {
                emitter.onError(Exception("Failed to retrieve personal times"))
                return@ObjectCallback
            }
            // A missing data object or array is not an error; the stream simply completes with no
            // items.
            val times = response.optJSONObject("data")?.optJSONArray("personal_times")
            if (times != null) {
                for (index in 0 until times.length()) {
                    emitter.onNext(toPersonalTime(times.getJSONObject(index)))
                }
            }
            emitter.onComplete()
        })
        // Sent on the subscribing thread: the meetings' answer is parsed on a network thread,
        // which waits for these times.
        request.run()
    }

    /**
     * A missing id becomes an empty string, while a missing name, description, location or time
     * falls back to null.
     */
    private fun toPersonalTime(json: JSONObject) = PersonalTimeDTO(
        json.optString("id"),
        json.optString("name", null),
        json.optString("description", null),
        json.optString("location", null),
        DateUtils.parse(json.optString("start_time", null)),
        DateUtils.parse(json.optString("end_time", null))
    )
}
