/*
 * Shows a clickable drawer menu row: the companion factory inflates the standard row layout and
 * wraps it, and bind passes a DrawerMenuItem's click handling, themed title and icon to base class
 * helpers.
 */
package app.drawer.menu.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.drawer.model.DrawerMenuItem
import app.drawer.model.MenuEntry
import app.drawer.DrawerMenuTheme
import com.selbero.azimov.LayoutIds
import com.selbero.azimov.ResourceIds

class StandardMenuItemVH(itemView: View) : MenuItemViewHolder(itemView) {

    /**
     * Factory for the standard item
     */
    companion object : MenuItemViewHolderFactory {
        override fun create(inflater: LayoutInflater, group: ViewGroup?): MenuItemViewHolder {
            // attachToRoot is false, so group only supplies layout params and the view is returned
            // unattached.
            val view = inflater.inflate(LayoutIds.row_menudrawer, group, false)
            return StandardMenuItemVH(view)
        }
    }

    // the title view we modify
    override val tvTitle: TextView = itemView.findViewById<TextView>(ResourceIds.row_menudrawer_tab_name)!!

    // the icon view we set
    override val ivIcon: ImageView = itemView.findViewById<ImageView>(ResourceIds.menudrawer_tab_icon)!!

    override fun bind(menuItem: MenuEntry, theme: DrawerMenuTheme) {
        // Any other entry type leaves the views as an earlier bind left them, since nothing is
        // reset.
        if (menuItem is DrawerMenuItem) {
            setOnClick(this, menuItem)
            setTitle(this, menuItem.title, theme)
            setIcon(this, menuItem.icon)
        }
    }

}
