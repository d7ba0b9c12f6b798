/*
 * Sends the PUT request that registers for, or cancels, an event through the proxy backend, and
 * turns the JSON reply into a registration Result. The base RegistrationApi drives the calls: uri
 * picks the register or cancel endpoint, onSendHeaders adds proxy headers, and onWrite builds the
 * body. handleOnRead parses the reply, shows a snackbar and picks the Result, and error codes also
 * reach it when a connection exists. parseResult then rewrites a pending Result as registered
 * before the base class handles it.
 */
package app.proxy.registration

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import app.core.events.AppEventSender
import app.core.ext.getComponent
import app.info.AppInfoProvider
import app.core.model.Product
import com.app.proxy.config.ProxyConfig
import app.sync.endpoint.ProxyAPIRequestFactory
import app.sync.endpoint.ProxyHeaderInterceptor
import app.sync.endpoint.SyncEndpoint
import app.proxy.registration.request.RegistrationRequest
import app.proxy.registration.response.ProxyRegistrationResponse
import com.selbero.azimov.content.Event
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.content.data.EventDataRequest
import com.selbero.azimov.services.HttpRequest
import com.selbero.azimov.services.RegistrationApi
import com.selbero.azimov.services.RegistrationEvent
import com.selbero.azimov.services.RegistrationStatus
import com.selbero.azimov.services.SyncPrefs
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.MessageFactory
import com.selbero.azimov.util.SnackbarBuilder
import java.io.IOException
import java.net.HttpURLConnection

open class ProxyRegistrationApi(
        private val config: ProxyConfig,
        private val proxyHeaderInterceptor: ProxyHeaderInterceptor
) : RegistrationApi() {

    /**
     * Builds endpoint URLs from the proxy config and is used only by uri.
     */
    private val factory = ProxyAPIRequestFactory(config)
    private val gson = Gson()

    companion object {
        const val REGISTER_PATH = "register"
        const val CANCEL_PATH = "cancel"
    }

    override fun parseResult(result: Result) {
        if (result.status == RegistrationStatus.PENDING) {
            // a pending result is reported and stored as registered
            val registeredResult = Result(true, RegistrationStatus.REGISTERED)
            super.parseResult(registeredResult)
            // After the rewritten result is handled, the event is also sent through
            // AppEventSender. A REGISTERED RegistrationEvent is then posted, with the posting
            // moved to the main thread.
            val eventRequest = EventDataRequest<Event>(null, mEvent, 2)

            AppEventSender().send(eventRequest, 2, null)
            AppUtils.runOnMainThread { EventBus.post(RegistrationEvent(RegistrationStatus.REGISTERED)) }
        } else {
            super.parseResult(result)
        }
    }

    /**
     * Change the headers and add json header to call.
     */
    override fun onSendHeaders(conn: HttpURLConnection): Boolean {
        // Interceptor headers are applied first, so any Content-Type they carry is overwritten by
        // the JSON type set next. The base result is returned unchanged.
        for ((key, value) in proxyHeaderInterceptor.headers) {
            conn.setRequestProperty(key, value)
        }
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        return super.onSendHeaders(conn)
    }

    /**
     * Builds the json body of the call.
     */
    override fun onWrite(): Any? {
        val externalUserId = ssoId
        val externalToken = ssoToken
        // The body carries the SSO user id and token plus the event's original serial, short type
        // and display type. Subclasses can swap the credentials through the open ssoId and
        // ssoToken.
        val request = RegistrationRequest(
                externalUserId,
                externalToken,
                RegistrationRequest.EventInfo(mOriginalSerial, mEvent.typeShort, mEvent.detailDisplayType)
        )

        // On JsonIOException the error is logged and null is returned instead of a body.
        return try {
            gson.toJson(request)
        } catch (e: JsonIOException) {
            Logger.log("ProxyRegistrationApi", "onWrite: $e")
            null
        }
    }

    override fun uri(): String {
        val suffix = if (isCancel) CANCEL_PATH else REGISTER_PATH
        // A null attendee group code is replaced before the URL is built rather than failing.
        val groupCode = Product.getInstance().getComponent(AppInfoProvider::class).getAppInfo().attendeeGroupCode ?: ""

        return factory.buildEndpointUrl(SyncEndpoint.REGISTRATIONS, groupCode, suffix)
    }

    override fun writeMethod(): String {
        return HttpRequest.HttpMethod.PUT.name
    }

    /**
     * Returns null after logging on read or JSON syntax errors. handleOnRead treats a null
     * response as a failed request.
     */
    protected fun parseResponse(conn: HttpURLConnection): ProxyRegistrationResponse? {
        var response: ProxyRegistrationResponse?

        try {
            val body = readResponseBody(conn)
            response = Gson().fromJson(body, ProxyRegistrationResponse::class.java)
        } catch (e: IOException) {
            response = null
            Logger.log("ProxyRegistrationApi", "handleOnRead: $e")
        } catch (e: JsonSyntaxException) {
            response = null
            Logger.log("ProxyRegistrationApi", "handleOnRead: $e")
        }

        return response
    }

    /**
     * Used only when handleOnRead derives no Result. For example, cancelling an event whose status
     * is 2 yields Result(true, PENDING).
     */
    protected fun getFailedResult(): Result {
        return if (!isCancel) {
            // not cancelling: fail -> unregistered
            Result(false, RegistrationStatus.UNREGISTERED)
        } else {
            // cancelling: fail -> registered / pending based on current state
            val status =
                    if (mEvent.status == 2) RegistrationStatus.PENDING
                    else RegistrationStatus.REGISTERED
            Result(true, status)
        }
    }

    open val ssoId: String get() = SyncPrefs.getExternalUserId()

    open val ssoToken: String get() = SyncPrefs.getExternalToken()

    /**
     * Snackbar text used when neither a Result nor any message was obtained. It is open so
     * subclasses can override it.
     */
    protected open val failureMessage: String get() = config.registrationFailureMessage()

    override fun handleInvalidErrorCode(connection: HttpURLConnection?): Result {
        // With a connection, HTTP error codes go through the same body parsing as a normal reply,
        // so backend errorCode messages still reach the user.
        return if (connection != null) handleOnRead(connection) else super.handleInvalidErrorCode(connection)
    }

    override fun handleOnRead(conn: HttpURLConnection): Result {
        val response: ProxyRegistrationResponse? = parseResponse(conn)

        var message: String? = null
        var result: Result? = null

        if (response != null) {
            // A nonzero errorCode never yields a Result, so the outcome falls to getFailedResult.
            // Only the message is chosen here, and config text keyed by the code takes precedence
            // over the backend's msg.
            if (response.errorCode != 0) {
                Logger.log("ProxyRegistrationApi","Registrations failed. errorCode: ${response.errorCode}, msg: ${response.msg}")
                val msg = config.getErrorMessages()?.optString(response.errorCode.toString())

                //use str from config if one has been provided. Otherwise use the provided message.
                message =  if (msg.isNullOrEmpty()) response.msg else msg
            } else {
                if (!isCancel) {
                    // registering
                    val status = when (response.data?.status) {
                            "Registered" -> RegistrationStatus.REGISTERED
                            "Waitlisted" -> RegistrationStatus.PENDING
                            else -> null
                    }

                    if (status != null) {
                        result = Result(true, status)
                        message = when (status) {
                            RegistrationStatus.REGISTERED -> config.registeredMessage
                            else -> config.pendingMessage
                        }
                    }
                } else {
                    // un-registering
                    if (response.data?.status == "Cancelled") {
                        result = Result(false, RegistrationStatus.UNREGISTERED)
                        message = config.cancelledMessage
                    }
                }
            }
        }

        // For example, errorCode 0 with status "Cancelled" on a register call gives neither result
        // nor message, so failureMessage is used.
        if (result == null && message.isNullOrBlank()) {
            // failed request
            message = failureMessage
        }

        // A message is shown on success too, such as registeredMessage. A blank configured message
        // shows no snackbar.
        if (!message.isNullOrBlank()) {
            MessageFactory
                    .create()
                    .setMessage(message)
                    .setDuration(SnackbarBuilder.SnackbarDuration.LONG)
                    .show()
        }

        return result ?: getFailedResult()
    }

    // No-op: the result is handled in parseResult
    override fun onFinish(success: Boolean) {}
}
