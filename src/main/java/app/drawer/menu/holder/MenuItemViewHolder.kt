/*
 * Base holder for drawer menu rows, plus the shared binding helpers: each row kind supplies
 * optional title and icon views and its own bind, and a factory inflates it. The click, title and
 * icon helpers are top-level functions that the holder's methods call with the holder itself; the
 * title and icon helpers return quietly when the holder lacks that view.
 */
package app.drawer.menu.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsComponent
import app.core.ext.get
import app.core.model.Product
import app.drawer.DrawerMenuTheme
import app.drawer.analytics.SideMenuClickEvent
import app.drawer.model.DrawerMenuItem
import app.drawer.model.MenuEntry
import com.selbero.azimov.content.ResourceLookup
import com.selbero.azimov.util.Navigator

/**
 * A row of the drawer menu: binds one entry with the drawer's theme, and lets go of what it holds
 * when the row is recycled.
 */
abstract class MenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /** The title view, if the row has one. */
    abstract val tvTitle: TextView?

    /** The icon view, if the row has one. */
    abstract val ivIcon: ImageView?

    abstract fun bind(menuItem: MenuEntry, theme: DrawerMenuTheme)

    /** Called before the row shows another entry; nothing by default. */
    open fun recycle() {
    }

    /**
     * The two-argument call can't match this one-parameter member, so it resolves to the top-level
     * function.
     */
    fun setOnClick(menuItem: DrawerMenuItem) = setOnClick(this, menuItem)

    fun setTitle(text: String, theme: DrawerMenuTheme) = setTitle(this, text, theme)

    fun setIcon(icon: String) = setIcon(this, icon)
}

/**
 * Makes the rows of one kind.
 */
interface MenuItemViewHolderFactory {
    fun create(inflater: LayoutInflater, group: ViewGroup?): MenuItemViewHolder
}

/**
 * A tap on the row is tracked and opens the entry's nav.
 */
fun setOnClick(holder: MenuItemViewHolder, menuItem: DrawerMenuItem) {
    // A row view holds one click listener, so rebinding a recycled row replaces the previous
    // entry's target.
    holder.itemView.setOnClickListener {
        Product.getInstance()[AnalyticsComponent::class].analyticsTrackUseCase.track(SideMenuClickEvent(menuItem))
        Navigator.navigate(menuItem.nav)
    }
}

/**
 * Shows the title in the theme's case, colour and size.
 */
fun setTitle(holder: MenuItemViewHolder, title: String, theme: DrawerMenuTheme) {
    val view = holder.tvTitle ?: return
    view.text = if (theme.allCaps) title.toUpperCase() else title
    view.setTextColor(theme.textColor)
    // Kotlin's textSize assignment calls setTextSize(float), which takes sp, the theme's unit.
    view.textSize = theme.textSize
}

/**
 * Shows the icon named by the entry (a drawable name or a colour); hides the icon view when
 * nothing loads.
 */
fun setIcon(holder: MenuItemViewHolder, icon: String) {
    val view = holder.ivIcon ?: return
    // An empty name skips the lookup; it and a failed load both yield null, which also clears an
    // earlier image.
    val drawable = if (icon.isEmpty()) null else ResourceLookup.loadDrawable(view.context, icon)
    view.setImageDrawable(drawable)
    view.visibility = if (drawable == null) View.GONE else View.VISIBLE
}
