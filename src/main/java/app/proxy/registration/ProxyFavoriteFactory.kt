/*
 * Chooses which Favorite represents a DataObject. Non-favoritable display types get
 * FavoriteStatusNone. Negative status or a disabled object gives FavoriteStatusUnavailable. A
 * positive count gives ProxyFavoriteStatus. Otherwise FavoriteStatusCounted.maxCount() decides
 * between the counted status and the inherited createDefault.
 */
package app.proxy.registration

import com.selbero.azimov.agenda.FavoriteStatusCounted
import com.selbero.azimov.agenda.FavoriteStatusNone
import com.selbero.azimov.agenda.FavoriteStatusUnavailable
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.content.rules.FavoriteRules
import com.selbero.azimov.interfaces.Favorite
import com.selbero.azimov.profile.FavoriteFactory

class ProxyFavoriteFactory : FavoriteFactory() {
    override fun createFavorite(dataObject: DataObject): Favorite {
        val currentFavoriteStatus = dataObject.status

        return if (FavoriteRules.getInstance().isFavoritable(dataObject.detailDisplayType)) {
            if (currentFavoriteStatus < 0 || !dataObject.isEnabled) {
                return FavoriteStatusUnavailable(dataObject)
            } else if (dataObject.count > 0) {
                return ProxyFavoriteStatus(dataObject)
            } else if (FavoriteStatusCounted.maxCount() > 2) {
                return FavoriteStatusCounted(dataObject)
            } else {
                createDefault(dataObject)
            }
        } else {
            FavoriteStatusNone()
        }
    }
}
