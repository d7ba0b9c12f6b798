/*
 * Shows the pending survey count as a badge on a drawer row. bind registers the holder on the
 * event bus and first shows the count cached in the survey_count preferences. If the row's options
 * enable counting and the attendee has downloaded data, it then subscribes to the repository's
 * pendingCount and starts a fetch when the cache is stale or empty. recycle clears the
 * subscriptions and unregisters, so it undoes each bind. A logout event deletes the cached time
 * and count, so the next bind fetches again.
 */
package app.survey.proxy.nav

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.model.Product
import app.drawer.DrawerMenuTheme
import app.drawer.model.DrawerMenuItem
import app.drawer.model.MenuEntry
import app.drawer.menu.holder.BadgeMenuItemVH
import app.drawer.menu.holder.MenuItemViewHolder
import app.drawer.menu.holder.MenuItemViewHolderFactory
import com.selbero.azimov.LayoutIds
import com.app.proxy.config.ProxyConfig
import app.survey.proxy.ProxyBraroRaRepository
import app.weltera.WelteRaComponent
import com.squareup.otto.Subscribe
import com.selbero.azimov.Controller
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.util.Logger
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class ProxySurveyBadgeItemVH(view: View) : BadgeMenuItemVH(view) {

    private val disposable = CompositeDisposable()
    private val config = ProxyConfig()
    private val prefs: SharedPreferences
        get() = Controller.getContext()
            .getSharedPreferences("survey_count", Context.MODE_PRIVATE)

    private val lastCheckTime
        get() = prefs.getLong("last_check", 0L)

    /**
     * Example: with a 60 second interval and a last check at 1,000,000 ms, a fetch is due only
     * after 1,060,000 ms; with no stored check the base is 0, so one is due at once.
     */
    private fun shouldFetch(): Boolean {

        val currentTime = System.currentTimeMillis()
        val lastCheckTime = lastCheckTime

        return currentTime > lastCheckTime +
                TimeUnit.SECONDS.toMillis(config.unreadMessageCountSecondsRefresh())
    }

    override val tag: String
        get() = "ProxySurveyBadgeItemVH"

    override fun recycle() {
        super.recycle()
        // clear disposes the current subscriptions but leaves the container usable for the next
        // bind.
        disposable.clear()
        EventBus.unregister(this)
    }

    @Subscribe
    fun onAttendeeLogout(onAttendeeLogout: AttendeeManager.SyncFlags) {

        prefs.edit().remove("last_check").apply()
        prefs.edit().remove("unreadcount").apply()
    }

    override fun bind(menuItem: MenuEntry, theme: DrawerMenuTheme) {

        EventBus.register(this)

        super.bind(menuItem, theme)

        // Only drawer items whose options hold side_menu_survey_count equal to 1 turn on live
        // counting; other entries show just the cached value.
        val showSurveyCount = if (menuItem is DrawerMenuItem) {
            menuItem.options.optInt("side_menu_survey_count", 0) == 1
        } else {
            false
        }

        emitBadgeCount(prefs.getInt("unreadcount", 0))

        if (showSurveyCount) {

            if (AttendeeManager.getInstance().hasDownloaded()) {

                val productBase = Product.getInstance()
                val surveyComponent = productBase.getComponent(WelteRaComponent::class.java)
                // This cast fails if the registered WelteRaComponent uses a different
                // repository type.
                val proxyRepository = surveyComponent.repository as ProxyBraroRaRepository

                disposable.add(
                    proxyRepository.pendingCount
                        .subscribe { pendingSurveyCount ->
                            emitBadgeCount(pendingSurveyCount)
                        }
                )

                // Refresh the count when the last check is too old or none was stored.
                if (shouldFetch() || !prefs.contains("unreadcount")) {

                    // The emitted surveys are ignored here; the new count reaches the badge
                    // through the pendingCount subscription above, and errors are only logged.
                    disposable.add(
                        Product.getInstance()
                            .getComponent(WelteRaComponent::class.java)
                            .repository
                            .getSurveys()
                            .subscribe({ }, { error ->
                                Logger.error(tag, error.message)
                            })
                    )
                }
            }
        }
    }

    /**
     * Creates the badge row; registered for the web surveys path.
     */
    companion object : MenuItemViewHolderFactory {

        override fun create(inflater: LayoutInflater, group: ViewGroup?): MenuItemViewHolder {

            // The row is inflated without being attached to group, which leaves adding it to the
            // caller.
            val view = inflater.inflate(LayoutIds.row_menudrawer_badge, group, false)
            return ProxySurveyBadgeItemVH(view)
        }
    }
}
