/*
 * Binds a navigation drawer row for a bot. It sets the click handler and menu title, then loads
 * the bot's avatar and name asynchronously, and that name replaces the title. The lookup runs on
 * the IO scheduler and its results are applied on the main thread. The subscription is kept in a
 * field so that recycle can cancel it before the holder is reused.
 */
package app.bot.presenter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.resources.BotComponent
import com.selbero.azimov.DrawableRes
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.util.ImageLoader.ImageRequest
import app.drawer.DrawerMenuTheme
import app.drawer.menu.holder.MenuItemViewHolder
import app.drawer.menu.holder.setOnClick
import app.drawer.menu.holder.setTitle
import app.drawer.model.DrawerMenuItem
import app.drawer.model.MenuEntry
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import com.selbero.azimov.util.Logger

class BotMenuItemVH(
        itemView: View,
        private val botComponent: BotComponent
) : MenuItemViewHolder(itemView) {

    /**
     * The !! makes construction fail at once if the row layout lacks either view id.
     */
    override val tvTitle: TextView = itemView.findViewById(ResourceIds.row_menudrawer_tab_name)!!
    override val ivIcon: ImageView = itemView.findViewById(ResourceIds.menudrawer_tab_icon)!!

    private var botSubscription: Disposable? = null

    override fun recycle() {
        super.recycle()
        // Disposing stops a late result from an earlier bind from writing its icon and name into
        // this reused row.
        botSubscription?.dispose()
    }

    override fun bind(menuItem: MenuEntry, theme: DrawerMenuTheme) {
        // Menu entries that are not DrawerMenuItem are ignored, so the row keeps whatever it
        // showed before.
        if (menuItem is DrawerMenuItem) {
            setOnClick(menuItem)
            setTitle(text = menuItem.title, theme = theme)
            initBot(id = menuItem.nav.id, theme = theme)
            ivIcon.visibility = View.VISIBLE
        }
    }

    private fun initBot(id: Long, theme: DrawerMenuTheme) {
        botSubscription = botComponent.provideBotUseCase()
                .execute(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { Logger.error("BotMenuItemVH", it.message) },
                        onNext = {
                            val imageRequest = ImageRequest.of(ivIcon, it.uri)
                            imageRequest.placeholder(DrawableRes.bot_navigation_avatar)
                            imageRequest.load()
                            setTitle(text = it.name, theme = theme)
                        }
                )
    }

    companion object

}
