/*
 * Converts between proxy registration payloads and the shared Registration model. Responses become
 * session-typed registrations with a mapped status, and registrations become request data for
 * submission.
 */
package app.event.status

import app.info.ObjectIdentifier
import app.info.ObjectType
import com.pritelor.proxy.registration.request.ProxyRegistrationRequest
import com.pritelor.proxy.registration.response.ProxyRegistration
import registration.model.Registration
import registration.model.RegistrationStatus
import com.selbero.azimov.content.Event

/**
 * Proxy Registration Transformer
 */
open class ProxyRegistrationTransformer {

	/**
	 * Parses proxy registration to a {[Registration]}
	 */
	open fun toRegistration(proxyRegistration: ProxyRegistration): Registration {
		// Status strings are matched exactly: "Alternate" also counts as Registered, "Cancelled"
		// becomes NotRegistered, and any other value leaves status null.
		return Registration(
			objectIdentifier = ObjectIdentifier(
				objectType = ObjectType("session"),
				id = Event.getIdentifier(proxyRegistration.objectId).toString()
			),
			status = when (proxyRegistration.status) {
				"Waitlisted" -> RegistrationStatus.WaitListed
				"Cancelled" -> RegistrationStatus.NotRegistered
				"Registered" -> RegistrationStatus.Registered
				"Alternate" -> RegistrationStatus.Registered
				else -> null
			}
		)
	}

	/**
	 * Parses {[Registration]} to a proxy request data
	 */
	open fun toRequestData(registration: Registration): ProxyRegistrationRequest.Data {
		// The identifier id must parse as a Long, or toLong throws NumberFormatException. A null
		// result from the lookup becomes an empty string, just as a null subtype does below.
		val date = Event.getOriginalSerialNumber(registration.objectIdentifier.id.toLong()) ?: ""

		val requestData = ProxyRegistrationRequest.Data(
			date,
			registration.objectIdentifier.objectType.type,
			registration.objectIdentifier.objectType.subtype ?: ""
		)
		return requestData
	}
}
