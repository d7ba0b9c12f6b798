/*
 * Adds a confirmation dialog before a registration toggle. When the object's status is 2, it is
 * already favorited and the chosen AppConfig popup flag allows it, an AlertDialog asks first. Only
 * its positive button calls updateFavorite. Every other case goes to the base dialog.
 */
package app.proxy.registration

import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import app.config.AppConfig
import com.app.proxy.config.ProxyConfig
import com.selbero.azimov.interfaces.Favorite
import com.selbero.azimov.listeners.RegistrationClickListener
import com.selbero.azimov.view.FavoriteView

open class ProxyRegistrationClickListener(
        favorite: Favorite,
        activity: FragmentActivity,
        view: FavoriteView
) : RegistrationClickListener(favorite, activity, view) {

    override fun showRegisterSessionDialog() {
        val dataObject = mDataObject

        val isRegistered = dataObject.isFavorited
        // Because the dialog branch requires isRegistered, the negative flag decides whenever
        // popups are enabled, and the positive flag matters only when they are disabled.
        val shouldConfirm =
            if (AppConfig.isEventRegistrationPopupEnabled() && isRegistered)
                AppConfig.isEventRegistrationPopupNegativeEnabled()
            else
                AppConfig.isEventRegistrationPopupPositiveEnabled()

        if (dataObject.status == 2 && isRegistered && shouldConfirm) {
            val config: ProxyConfig = ProxyConfig()
            AlertDialog.Builder(activity)
                .setTitle(if (AppConfig.isEventRegistrationPopupTitleEnabled()) dataObject.name() else null)
                .setMessage(config.popupMessage)
                .setNegativeButton(config.negativeButtonText) { _, _ -> }
                .setPositiveButton(config.positiveButtonText) { _, _ ->
                    favorite.updateFavorite(listener, activity, if (!isRegistered) 1 else 0)
                }
                .create()
                .show()
        } else {
            super.showRegisterSessionDialog()
        }
    }
}
