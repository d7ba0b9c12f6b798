/*
 * Renders a drawer menu row with a title, an icon and a numeric badge whose count subclasses push
 * through emitBadgeCount. Counts go into a BehaviorSubject. bind subscribes to it and applies each
 * value on the main thread, and recycle disposes that subscription. Subclasses supply the log tag
 * and decide when to emit.
 */
package app.drawer.menu.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.drawer.DrawerMenuTheme
import app.drawer.model.DrawerMenuItem
import app.drawer.model.MenuEntry
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

abstract class BadgeMenuItemVH(view: View) : MenuItemViewHolder(view) {
    override val tvTitle: TextView = view.findViewById<TextView>(ResourceIds.row_menudrawer_tab_name)!!
    override val ivIcon: ImageView = view.findViewById<ImageView>(ResourceIds.menudrawer_tab_icon)!!
    private var tvBadge: TextView = view.findViewById<TextView>(ResourceIds.row_menudrawer_badge)!!

    protected abstract val tag: String

    // Badge counts pushed by subclasses; rendered on the main thread once bound
    private val badgeSubject = BehaviorSubject.create<Int>()
    /**
     * Positive counts show as text, so 3 shows "3". Zero or a negative count hides the badge with
     * GONE, so it takes no space.
     */
    private fun showBadgeCount(count: Int) {
        if (count > 0) {
            tvBadge.text = count.toString()
            tvBadge.visibility = View.VISIBLE
        } else {
            tvBadge.visibility = View.GONE
        }
    }

    private var disposable: Disposable? = null

    override fun bind(menuItem: MenuEntry, theme: DrawerMenuTheme) {
        if (menuItem is DrawerMenuItem) {
            setOnClick(menuItem)
            setTitle(menuItem.title, theme)
            setIcon(menuItem.icon)
        }
        // A BehaviorSubject replays its latest value, so a count emitted before bind still shows.
        // observeOn keeps view updates on the main thread.
        disposable = badgeSubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ number ->
            showBadgeCount(number)
        }, { e ->
            Logger.error(tag, e.message)
        })
    }

    override fun recycle() {
        super.recycle()
        disposable?.dispose()
    }

    protected fun emitBadgeCount(count: Int) {
        badgeSubject.onNext(count)
    }
}
