/*
 * Runs the registration sync first. When it finishes, the inherited favorite sync runs whatever
 * the registration outcome, and that sync reports to onFinishListener.
 */
package app.proxy.registration

import com.selbero.azimov.callbacks.BooleanCallback
import com.selbero.azimov.interfaces.OnFinishListener
import com.selbero.azimov.services.FavoriteSyncApi

open class ProxyRegBaseFavSyncApi : FavoriteSyncApi() {
    override fun performSync(onFinishListener: BooleanCallback?) {
        val syncApi = ProxyRegistrationSyncApi()
        syncApi.syncRegistration(OnFinishListener {
            // Ignore eventual success
            super@ProxyRegBaseFavSyncApi.performSync(onFinishListener)
        })
    }
}
