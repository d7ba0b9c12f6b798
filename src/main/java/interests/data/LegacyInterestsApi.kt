/*
 * Bridges interest syncing onto two singleton services, resolved through the providers on every
 * call. Syncing any one interest runs a full favorites sync, but only after the attendee manager
 * reports that its download is done. The callback-based sync is then turned into a suspending
 * Boolean result.
 */
package interests.data

import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.services.FavoriteSyncApi
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

open class LegacyInterestsApi(
        private val attendeeApiProvider: () -> AttendeeManager = DefaultAttendeeApiProvider,
        private val faveSyncApiProvider: () -> FavoriteSyncApi = DefaultFaveSyncApiProvider,
) : InterestsApi {

    /**
     * The interest argument is ignored, so every call syncs everything.
     */
    override suspend fun sync(interest: Interest): Boolean = syncAll()

    open suspend fun syncAll(): Boolean {
        return if (attendeeApiProvider().hasDownloaded()) {
            // Suspends until the sync callback fires. A null result and a false result both resume
            // as false.
            suspendCoroutine { continuation ->
                faveSyncApiProvider().sync { continuation.resume(it == true) }
            }
        } else {
            false
        }
    }

    private object DefaultAttendeeApiProvider : () -> AttendeeManager {
        override fun invoke(): AttendeeManager = AttendeeManager.getInstance()
    }

    private object DefaultFaveSyncApiProvider : () -> FavoriteSyncApi {
        override fun invoke(): FavoriteSyncApi = FavoriteSyncApi.getInstance()
    }
}
