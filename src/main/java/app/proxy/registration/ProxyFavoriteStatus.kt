/*
 * Favorite status that shows stored values 2 and 3 both as FAVORITED and leaves other values to
 * FavoriteStatusBase. Clicks are routed to ProxyRegistrationClickListener, which can ask for
 * confirmation first.
 */
package app.proxy.registration

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.agenda.FavoriteStatusBase
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.model.FavoriteStatus
import com.selbero.azimov.view.FavoriteView

class ProxyFavoriteStatus(dataObject: DataObject) : FavoriteStatusBase(dataObject) {
    override fun getFavoriteStatusFromInt(intStatus: Int): FavoriteStatus {
        return when (intStatus) {
            // ProxyRegistrationApi maps value 2 to PENDING when a cancel fails, so a waitlisted
            // entry still displays as favorited.
            2 -> FavoriteStatus.FAVORITED
            3 -> FavoriteStatus.FAVORITED
            else -> super.getFavoriteStatusFromInt(intStatus)
        }
    }

    override fun createClickListener(
            activity: FragmentActivity,
            view: FavoriteView
    ): View.OnClickListener {
        return ProxyRegistrationClickListener(this, activity, view)
    }
}
