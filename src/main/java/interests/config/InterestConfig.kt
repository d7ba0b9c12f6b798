/*
 * Reports whether favorites sync automatically, by asking the sync service returned by the
 * provider.
 */
package interests.config

import com.selbero.azimov.services.FavoriteSyncApi

open class InterestConfig(
    private val favoriteSyncApiProvider: () -> FavoriteSyncApi = { FavoriteSyncApi.getInstance() }
) {

    open fun isAutoSyncOnFavoriteEnabled(): Boolean {
        return favoriteSyncApiProvider().isSyncAvailable
    }
}
