/*
 * Works out and stores the next status for one registration. It reads the repository's
 * capabilities, rejects a caller who is not authenticated when the service requires
 * authentication, and swaps Registered with NotRegistered. The result is either what
 * repository.set returns or the input itself when nothing is stored.
 */
package app.attendee.status

import com.raldetra.registration.feature.data.RegistrationRepository
import registration.model.Registration
import registration.model.RegistrationDetailException
import registration.model.RegistrationService
import registration.model.RegistrationStatus

open class RegistrationStatusUpdater(
    private val repository: RegistrationRepository,
    private val authenticated: () -> Boolean
) {

    /**
     * Toggles the registration status of the given registration and stores it, keeping wait list statuses as they are
     * when wait listing is supported; mandatory and other statuses are returned unchanged
     */
    open suspend fun updateRegistration(registration: Registration): Registration {
        val capabilities = repository.getCapabilities()

        // The check runs before any status branch, so an unauthenticated caller is rejected even
        // for a Mandatory registration, and nothing is stored.
        if (capabilities.contains(RegistrationService.Capability.Authenticated) && !authenticated()) {
            throw RegistrationDetailException(registration = registration)
        }
        if (registration.status == RegistrationStatus.Mandatory) {
            return registration
        } else if (capabilities.contains(RegistrationService.Capability.WaitListing) &&
            (registration.status == RegistrationStatus.WaitListAvailable || registration.status == RegistrationStatus.WaitListed)
        ) {
            return repository.set(registration.copy(status = registration.status))
        } else {
            // Any other status ends up here unstored, for example WaitListed when the WaitListing
            // capability is absent; Registered becomes NotRegistered and the reverse.
            val newStatus = when (registration.status) {
                RegistrationStatus.Registered -> RegistrationStatus.NotRegistered
                RegistrationStatus.NotRegistered -> RegistrationStatus.Registered
                else -> return registration
            }

            return repository.set(registration.copy(status = newStatus))
        }
    }

}
