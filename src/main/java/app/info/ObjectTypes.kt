/*
 * Shared ObjectType constants, each with a null subtype, so each equals any ObjectType built with
 * the same type string and no subtype.
 */
package app.info

object ObjectTypes {
    val sessionType = ObjectType("session")
    val assetType = ObjectType("attendee")

    val venueType = ObjectType("venue")
    val entityType = ObjectType("entity")

    val sessionCategoryType = ObjectType("session_category")
    val assetCategoryType = ObjectType("attendee_category")

    val venueCategoryType = ObjectType("venue_category")
    val entityCategoryType = ObjectType("entity_category")
}
