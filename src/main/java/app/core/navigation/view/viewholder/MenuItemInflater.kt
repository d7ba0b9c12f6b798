package app.core.navigation.view.viewholder

/**
 * The factory of a side menu row, under the name the screen components return it by.
 */
typealias MenuItemInflater = app.drawer.menu.holder.MenuItemViewHolderFactory
