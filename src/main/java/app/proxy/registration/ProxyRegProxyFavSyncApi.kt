/*
 * Syncs registrations before favorites. runBaseSync runs only when registration succeeded and
 * syncWithBackend is true. Otherwise the listener gets the registration result, or false when
 * backend sync was not requested.
 */
package app.proxy.registration

import app.sync.favorites.FavoriteSyncApi
import com.selbero.azimov.callbacks.BooleanCallback
import com.selbero.azimov.interfaces.OnFinishListener

open class ProxyRegProxyFavSyncApi : FavoriteSyncApi() {
    override fun syncFavorites(
        onFinishListener: BooleanCallback?,
        syncWithBackend: Boolean
    ) {
        val syncApi = ProxyRegistrationSyncApi()

        syncApi.syncRegistration(OnFinishListener {
            if (it == true && syncWithBackend) {
                // Ignore eventual success
                runBaseSync(onFinishListener)
            } else {
                onFinishListener?.onResult(if (syncWithBackend) it else false)
            }
        })
    }
}
