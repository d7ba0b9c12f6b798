/*
 * Fetches and submits a user's registrations through the remote proxy API and returns them as the
 * shared Registration model. Both calls read config info, require an authenticated user, create a
 * service client and convert payloads with the transformer. A response succeeds only when the HTTP
 * call succeeds and its body has no error code. Any other response is parsed into a
 * RegistrationResponseException.
 */
package app.event.status

import app.core.sync.config.ProxyConfig
import com.pritelor.proxy.registration.request.ProxyRegistrationRequest
import app.proxy.api.ProxyApiServiceProvider
import registration.model.Registration
import registration.model.RegistrationDetailException
import registration.model.RegistrationResponseException
import registration.model.RegistrationService
import registration.model.RegistrationStatus

/**
 * Proxy Registrations service
 */
open class ProxyRegistrationService(
	protected val proxyConfig: ProxyConfig = ProxyConfig(),
	protected val proxyServiceProvider: ProxyApiServiceProvider = ProxyApiServiceProvider(),
	protected val transformer: ProxyRegistrationTransformer = ProxyRegistrationTransformer(),
) : RegistrationService {

	override val capabilities = setOf(
		RegistrationService.Capability.ActiveOnly,
		RegistrationService.Capability.Authenticated,
		RegistrationService.Capability.WaitListing
	)

	override suspend fun get(): List<Registration> {
		// Authentication is checked before config or network access, so a signed-out user gets a
		// RegistrationDetailException with no registration attached.
		if (!proxyServiceProvider.isAuthenticated()) throw RegistrationDetailException(message = "User is not logged in")
		val configInfo = proxyServiceProvider.getConfigInfo()
		val response = proxyServiceProvider.createService()
			.runCatching {
				getRegistration(
					configInfo.version,
					configInfo.eventCode,
					configInfo.ssoId,
					configInfo.ssoToken
				)
			}.getOrElse {
				throw RegistrationResponseException(
					message = "Exception when calling remote registrations",
					cause = it
				)
			}
		val result = when {
			// An HTTP success whose body carries an errorCode still takes the error branch. A
			// success with no data or no registrations list throws rather than returning an empty
			// list.
			response.isSuccessful && response.body()?.errorCode == null -> response.body()?.data?.registrations?.map {
				transformer.toRegistration(it)
			} ?: throw RegistrationResponseException(message = "No data in registration response body")

			else -> {
				val errorBody =
					proxyServiceProvider.errorResponseParser.parseRegistrationGetErrorResponse(response)
				// The message comes from the configured per-code text, then the body's msg, then
				// the HTTP reason phrase. For example, with no configured text and a body msg of
				// "Full", the exception message is "Full".
				val message = proxyConfig.getErrorCodeMessages()?.optString(errorBody?.errorCode.toString())?.takeIf {
					it.isNotEmpty()
				} ?: errorBody?.msg ?: response.message()
				throw RegistrationResponseException(
					httpStatusCode = response.code(),
					errorCode = errorBody?.errorCode?.toString(),
					registration = null,
					message = message
				)
			}
		}

		return result
	}

	override suspend fun set(registration: Registration): Registration {
		val configInfo = proxyServiceProvider.getConfigInfo()
		// Unlike get, this reads config info before the authentication check.
		if (!proxyServiceProvider.isAuthenticated()) throw RegistrationDetailException(registration, "User is not logged in")
		val service = proxyServiceProvider.createService()
		val requestData = transformer.toRequestData(registration)
		val proxyRegistrationRequest = ProxyRegistrationRequest(
			configInfo.ssoId,
			configInfo.ssoToken,
			requestData
		)
		val response = service.runCatching {
			submitRegistration(
				configInfo.version,
				configInfo.eventCode,
				when (registration.status) {
					RegistrationStatus.Registered -> "register"
					else -> "cancel"
				},
				proxyRegistrationRequest
			)
		}.getOrElse {
			throw RegistrationResponseException(registration = registration, message = "Exception when calling remote registrations", cause = it)
		}
		return when {
			response.isSuccessful && response.body()?.errorCode == null -> response.body()?.data?.let {
				transformer.toRegistration(it)
			} ?: throw RegistrationResponseException(registration = registration, message = "No data in registration response body")
			else -> {
				// This uses the submit-specific error parser, and the exception carries the
				// registration that was being set.
				val errorBody = proxyServiceProvider.errorResponseParser.parseRegistrationErrorResponse(response)
				val message = proxyConfig.getErrorCodeMessages()?.optString(errorBody?.errorCode.toString())?.takeIf {
					it.isNotEmpty()
				} ?: errorBody?.msg ?: response.message()
				throw RegistrationResponseException(
					httpStatusCode = response.code(),
					errorCode = errorBody?.errorCode?.toString(),
					registration = registration,
					message = message
				)
			}
		}
	}
}
