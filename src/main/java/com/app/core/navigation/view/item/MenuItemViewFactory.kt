package com.app.core.navigation.view.item

/**
 * Builds the side menu's entries from the navigation items and sections, under the name the
 * navigation component hands it out by.
 */
typealias MenuItemViewFactory = app.drawer.model.MenuItemFactory
