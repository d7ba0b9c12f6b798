/*
 * Shows a drawer section header row: the companion factory inflates the header layout and wraps
 * it, and bind shows themed title text only for a DrawerMenuSection with a non-blank title,
 * otherwise collapsing the row.
 */
package app.drawer.menu.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.drawer.model.MenuEntry
import app.drawer.model.DrawerMenuSection
import app.drawer.DrawerMenuTheme
import com.selbero.azimov.LayoutIds
import com.selbero.azimov.ResourceIds

/**
 * Holder for a section menu entry
 */
class SectionMenuItemVH(itemView: View) : MenuItemViewHolder(itemView) {

    /**
     * Factory for the section item
     */
    companion object : MenuItemViewHolderFactory {
        override fun create(inflater: LayoutInflater, group: ViewGroup?): MenuItemViewHolder {
            val view = inflater.inflate(LayoutIds.row_menudrawer_header, group, false)
            return SectionMenuItemVH(view)
        }
    }

    // the actual text view
    override val tvTitle: TextView = itemView.findViewById<TextView>(ResourceIds.row_menudrawer_header)!!

    // no icon
    override val ivIcon: ImageView? = null

    override fun bind(menuItem: MenuEntry, theme: DrawerMenuTheme) {


        // A non-section entry or a whitespace-only title such as "  " takes the GONE branch, so
        // the row takes no space.
        if (menuItem is DrawerMenuSection && !menuItem.title.isBlank()) {
            // Restores visibility in case an earlier bind of this holder set it to GONE.
            itemView.visibility = View.VISIBLE
            setTitle(menuItem, theme)
        } else {
            // hide the view if we have no title
            itemView.visibility = View.GONE
        }

        // no click status
        itemView.isFocusable = false
        // These are set in both branches, so a header row never takes focus or clicks.
        itemView.isClickable = false
    }

    private fun setTitle(menuItem: DrawerMenuSection, theme: DrawerMenuTheme) {
        // make the title
        if (theme.allCaps) {
            tvTitle.text = menuItem.title.toUpperCase()
        } else {
            tvTitle.text = menuItem.title
        }

        tvTitle.setTextColor(theme.textColor)
        tvTitle.textSize = theme.textSize

    }
}
