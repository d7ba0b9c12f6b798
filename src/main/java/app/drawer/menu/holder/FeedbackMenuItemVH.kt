/*
 * Badge row that shows the feedback count from FeedbackCountSource. bind sets up the base badge
 * subscription, loads the count once and registers on the event bus. Feedback-change events from
 * the bus reload the count, and recycle unregisters.
 */
package app.drawer.menu.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.drawer.DrawerMenuTheme
import app.drawer.model.MenuEntry
import com.squareup.otto.Subscribe
import com.selbero.azimov.LayoutIds
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.content.userdata.FeedbackAnswers
import com.selbero.azimov.util.Logger
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class FeedbackMenuItemVH(view: View) : BadgeMenuItemVH(view) {
    override val tag = "FeedbackMenuItemVH"

    companion object Factory : MenuItemViewHolderFactory {
        override fun create(inflater: LayoutInflater, container: ViewGroup?): MenuItemViewHolder {
            // attachToRoot is false, so the view is returned unattached and the container's owner
            // adds it.
            val view = inflater.inflate(LayoutIds.row_menudrawer_badge, container, false)
            return FeedbackMenuItemVH(view)
        }
    }

    private fun refreshBadge() {
        // The count is read on an IO thread and passed to emitBadgeCount, which the base class
        // moves to the main thread.
        Observable.create(FeedbackCountSource.instance).subscribeOn(Schedulers.io())
                .subscribe({ number ->
                    emitBadgeCount(number)
                }, { e ->
                    Logger.error(tag, e.message)
                })
    }

    override fun recycle() {
        super.recycle()
        EventBus.unregister(this)
    }

    /**
     * The bus calls this only while the holder is registered, which is between bind and recycle.
     */
    @Subscribe
    fun onFeedbackChanged(event: FeedbackAnswers.OnFeedbackChanged) {
        refreshBadge()
    }

    @Subscribe
    fun onRequiredFeedbackChanged(event: FeedbackAnswers.OnRequiredFeedbackChanged) {
        refreshBadge()
    }

    override fun bind(menuItem: MenuEntry, theme: DrawerMenuTheme) {
        super.bind(menuItem, theme)
        refreshBadge()
        EventBus.register(this)
    }
}
