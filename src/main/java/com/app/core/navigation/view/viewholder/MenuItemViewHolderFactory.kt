/*
 * Keeps two path-keyed maps of row factories, and lookups check the path overrides first.
 */
package com.app.core.navigation.view.viewholder

import app.drawer.menu.holder.MenuItemViewHolderFactory as RowFactory

/**
 * The side menu's row factories by path: each screen registers the row of its own path, and a
 * factory registered for a path through [registerPath] takes the place of the screen's row.
 */
class MenuItemViewHolderFactory {

    /**
     * Rows given by screens. The last registration for a path wins.
     */
    private val screenRows = mutableMapOf<String, RowFactory>()
    /**
     * Overrides that get consults before screenRows. For example, when a path has both kinds, the
     * pathRows factory is returned.
     */
    private val pathRows = mutableMapOf<String, RowFactory>()

    /** The row a screen gives for its path; a later screen of the same path replaces it. */
    fun register(path: String, factory: RowFactory) {
        screenRows[path] = factory
    }

    /** A row for the path that wins over the screen's own. */
    fun registerPath(path: String, factory: RowFactory) {
        pathRows[path] = factory
    }

    /** The row factory of the path, or null when nothing was registered for it. */
    fun get(path: String): RowFactory? = pathRows[path] ?: screenRows[path]
}
