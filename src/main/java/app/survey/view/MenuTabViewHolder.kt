/*
 * Binds a drawer menu entry into a tab row. The icon and name views are looked up once at
 * construction and exposed through the base holder's properties. On each bind, the shared holder
 * helpers wire the click, title and icon. When the entry's navigation has neither an object type
 * nor an id, the holder fills them from the app info module, so the tab points at the current
 * event.
 */
package app.survey.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.info.AppInfoProvider
import app.core.model.Product
import app.drawer.DrawerMenuTheme
import app.drawer.menu.holder.MenuItemViewHolder
import app.drawer.menu.holder.setIcon
import app.drawer.menu.holder.setOnClick
import app.drawer.menu.holder.setTitle
import app.drawer.model.DrawerMenuItem
import app.drawer.model.MenuEntry
import com.selbero.azimov.R
import org.json.JSONObject

class MenuTabViewHolder constructor(itemView: View, private val product: Product = Product.getInstance()) : MenuItemViewHolder(itemView) {
    /**
     * Both casts require the inflated layout to hold these ids with these view types; otherwise
     * construction throws.
     */
    private val iconView = itemView.findViewById<View>(R.id.menudrawer_tab_icon) as ImageView
    private val nameView = itemView.findViewById<View>(R.id.row_menudrawer_tab_name) as TextView

    override val ivIcon: ImageView?
        get() = iconView

    override val tvTitle: TextView?
        get() = nameView

    override fun bind(menuItem: MenuEntry, theme: DrawerMenuTheme) {
        if (menuItem is DrawerMenuItem) {
            setOnClick(this, menuItem)
            setTitle(this, menuItem.title, theme)
            setIcon(this, menuItem.icon)

            // A tab without a target opens the current event
            if (menuItem.nav.getParam("obj_types") == "" && menuItem.nav.getParam("id") == "") {
                val appInfoUtil = product.getModule(AppInfoProvider::class.java)

                // loadParams sets the nav params on the menu item itself, so later binds see
                // them filled and skip this step.
                menuItem.nav.loadParams(JSONObject().put("obj_types", "event").put("id", appInfoUtil.getAppInfo().event?.id.orEmpty()))
            }
        }
    }
}
