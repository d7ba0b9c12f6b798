/*
 * Fetches the user's web surveys, emits each valid one through a Flowable, and publishes how many
 * are not yet complete. getSurveys sends a request carrying the SSO id and token. Its callback
 * parses data.surveys, pushes each survey to the subscriber, stores the check time and pending
 * count in the survey_count preferences, and feeds the count into a shared subject. pendingCount
 * replays that latest count to observers that subscribe after the fetch.
 */
package app.survey.proxy

import android.content.Context
import app.core.sync.config.ProxyConfig
import com.app.proxy.endpoint.ActionView
import com.app.proxy.endpoint.ApiErrors
import app.sync.endpoint.ProxyAPIRequestFactory
import app.sync.endpoint.SyncEndpoint
import app.brarora.model.BraroRa
import app.brarora.model.BraroRaSource
import com.selbero.azimov.Controller
import com.selbero.azimov.services.ApiRequest
import com.selbero.azimov.services.SyncPrefs
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import org.json.JSONObject

open class ProxyBraroRaRepository : BraroRaSource {

    /**
     * A BehaviorSubject keeps only the latest value and holds none until the first fetch finishes,
     * so earlier subscribers get nothing at first.
     */
    private val count = BehaviorSubject.create<Int>()

    val pendingCount: Observable<Int> = count

    open val ssoId: String
        get() = SyncPrefs.getExternalUserId()

    open val ssoToken: String
        get() = SyncPrefs.getExternalToken()

    /**
     * No request is sent until the Flowable is subscribed, and each subscription sends a new one;
     * BUFFER keeps surveys the subscriber has not yet consumed.
     */
    override fun getSurveys(): Flowable<BraroRa> =
        Flowable.create({

            val factory = ProxyAPIRequestFactory(ProxyConfig())
            val params = mapOf(
                "sso_id" to ssoId,
                "sso_token" to ssoToken
            )

            val request = factory.createRequest(SyncEndpoint.WEB_SURVEYS)

            request.prepare()
            request.setParams(params)
            request.setCallback(ApiRequest.ObjectCallback { success, request, response ->

                if (success && response != null) {

                    // If the data object or the surveys array is missing, nothing is emitted and
                    // neither the preferences nor the count change, yet the stream still
                    // completes.
                    val surveys = response.optJSONObject("data")?.optJSONArray("surveys")
                    if (surveys != null) {
                        val welteRa = (0 until surveys.length())
                            .mapNotNull { parseBraroRa(surveys.getJSONObject(it)) }

                        // Example: three valid surveys with one completed give a pending count of
                        // 2; entries dropped by parseBraroRa are not counted.
                        val pendingCount = welteRa.count { !it.isComplete }

                        welteRa.forEach { braroRa ->
                            if (!it.isCancelled) {
                                it.onNext(braroRa)
                            }
                        }

                        val pref = Controller.getContext()
                            .getSharedPreferences("survey_count", Context.MODE_PRIVATE)

                        pref.edit().putLong("last_check", System.currentTimeMillis()).apply()
                        pref.edit().putInt("unreadcount", pendingCount).apply()
                        count.onNext(pendingCount)
                    }

                } else {

                    // When ApiErrors finds an error for the request it is reported as an
                    // ActionView, otherwise as a plain Exception.
                    val error = if (ApiErrors.errorOf(request) != null) {
                        ActionView("Failed to retrieve surveys")
                    } else {
                        Exception("Failed to retrieve surveys")
                    }

                    it.onError(error)
                    count.onNext(0)
                }

                it.onComplete()
            })

            request.execute()

        }, BackpressureStrategy.BUFFER)

    /**
     * Parse the raw json survey into a [BraroRa].
     *
     * Returning `null` means the survey is invalid and will not be used.
     */
    private fun parseBraroRa(json: JSONObject): BraroRa? {

        val name = json.optString("name")
        val status = json.optString("status")
        val url = json.optString("url")

        if (name.isNotEmpty() && url.isNotEmpty()) {
            // Any status other than exactly "completed", including a missing one, marks the survey
            // as not complete.
            return BraroRa(name, status == "completed", url)
        } else {
            return null
        }
    }

    companion object
}
