/*
 * Names the columns of the three navigation tables and, for each, the projection to query with and
 * each column's position in it, so cursor reads use fixed indexes. The indexes are computed from
 * the projection arrays, so reordering a projection moves them with it, and a name left out of a
 * projection would get -1.
 */
package com.pritelor.core.navigation.data

/**
 * The navigation_item table: the projection read and the index of each column in it.
 */
object NavigationItemColumns {
    const val tableName = "navigation_item"
    const val id = "_id"
    const val sectionId = "section_id"
    const val title = "title"
    const val subtitle = "subtitle"
    const val linkUrl = "link_url"
    const val icon = "icon"
    /**
     * platform and sortOrder are left out of the projection, so no index is kept for them.
     */
    const val platform = "platform"
    const val sortOrder = "sort_order"

    @JvmField
    val projection = arrayOf(id, sectionId, title, subtitle, linkUrl, icon)

    /**
     * These follow the projection order: idIndex is 0 and iconIndex is 5.
     */
    val idIndex = projection.indexOf(id)
    val sectionIdIndex = projection.indexOf(sectionId)
    val titleIndex = projection.indexOf(title)
    val subtitleIndex = projection.indexOf(subtitle)
    val linkUrlIndex = projection.indexOf(linkUrl)
    val iconIndex = projection.indexOf(icon)
}

/**
 * The navigation_role table.
 */
object NavigationRoleColumns {
    const val tableName = "navigation_role"
    const val id = "_id"
    const val itemId = "navigation_item_id"
    const val roleId = "role_id"

    @JvmField
    val projection = arrayOf(id, itemId, roleId)

    val idIndex = projection.indexOf(id)
    val itemIdIndex = projection.indexOf(itemId)
    val roleIdIndex = projection.indexOf(roleId)
}

/**
 * The navigation_section table.
 */
object NavigationSectionColumns {
    const val tableName = "navigation_section"
    const val id = "_id"
    const val title = "title"
    const val expanded = "expanded"
    const val platform = "platform"
    const val sortOrder = "sort_order"

    /**
     * As with items, platform and sortOrder are not read, so expanded sits at index 2.
     */
    @JvmField
    val projection = arrayOf(id, title, expanded)

    val idIndex = projection.indexOf(id)
    val titleIndex = projection.indexOf(title)
    val expandedIndex = projection.indexOf(expanded)
}
