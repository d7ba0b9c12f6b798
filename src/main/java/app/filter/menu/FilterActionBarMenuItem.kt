/*
 * Manages one action bar menu item that shows whether a filter is applied and opens the filter
 * screen when tapped. The item is added hidden at construction. Each doUpdate call clears earlier
 * subscriptions and rebinds the item to a filter id, watching the controller's enabled flow on an
 * io thread and setting the title and icon on the main thread. onDestroy detaches the click
 * listener and disposes the subscriptions, after which the CompositeDisposable rejects new
 * additions.
 */
package app.filter.menu

import android.app.Activity
import android.net.Uri
import android.view.Menu
import android.view.MenuItem
import app.filters.mvi.ActionViewRecycler
import app.filters.registry.FilterRegistry
import app.resources2.AnimRes
import com.pritelor.core.activity.NavActivityIntent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

open class FilterActionBarMenuItem(
    menu: Menu,
    protected val registry: FilterRegistry,
    protected val screenComponent: ActionViewRecycler,
    protected val activity: Activity
) {

    protected open val disposables = CompositeDisposable()
    protected open val theme = screenComponent.createTheme(activity)

    /**
     * Because menu.add may return null, every later access uses a safe call; the group, id and
     * order are all 0, and the title starts empty.
     */
    protected open val menuItem = menu.add(
        0, 0, 0, ""
    )?.apply {
        setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        isVisible = false
    }

    fun onDestroy() {
        this.menuItem?.setOnMenuItemClickListener(null)
        disposables.dispose()
    }

    open fun doUpdate(filterId: String?) {
        // Clearing instead of disposing keeps the container usable for the new subscription while
        // stopping the previous filter's flow from changing the item.
        disposables.clear()
        // A null filterId, or a registry that returns no view, falls to the else branch, which
        // hides the item and removes its click handler.
        val controller = filterId?.let { this.registry.createView(it) }
        if (filterId != null && controller != null) {
            disposables += controller.enabledFlow
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onNext = { isApplied ->
                        if (isApplied) {
                            this.menuItem?.title = this.registry.findSemantics(filterId).menuItemTextApplied
                            this.menuItem?.icon = this.theme.getFilterOnDrawable(activity)
                        } else {
                            this.menuItem?.title = this.registry.findSemantics(filterId).menuItemTextNotApplied
                            this.menuItem?.icon = this.theme.getFilterIconDrawable(activity)
                        }
                    },
                    onError = {}
                )
            this.menuItem?.setOnMenuItemClickListener(getOnClickListener(filterId))
            this.menuItem?.isVisible = true
        } else {
            this.menuItem?.setOnMenuItemClickListener(null)
            this.menuItem?.isVisible = false
        }
    }

    protected open fun getOnClickListener(filterId: String): MenuItem.OnMenuItemClickListener {
        return object : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                // The screen's path keeps its existing query and gains a filter_id parameter
                // naming the tapped filter.
                val currentUri: Uri = Uri.parse(screenComponent.path)
                val uri = currentUri.buildUpon()
                    .appendQueryParameter("filter_id", filterId)
                    .build()

                NavActivityIntent.Builder()
                    .build()
                    .launch(activity, uri)

                // This runs right after launch so the opening transition uses the bottom slide
                // animations.
                activity.overridePendingTransition(
                    AnimRes.filters_slide_in_bottom,
                    AnimRes.filters_slide_out_bottom
                )
                // Returning true marks the click as handled.
                return true
            }
        }
    }
}
