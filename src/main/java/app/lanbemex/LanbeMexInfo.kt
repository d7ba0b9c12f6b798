/*
 * Read-only description of LanbeMex state that implementations supply. It groups feature flags,
 * user and profile fields, server connection settings, a content item with display attributes, and
 * generic metadata such as timestamps, counts and status. Callers depend only on this interface,
 * so each value's source and refresh timing are left to the implementation.
 */
package app.lanbemex

interface LanbeMexInfo {

    val isTrackingEnabled: Boolean
    val isSyncEnabled: Boolean

    val userId: String
    val zoomLevel: Double
    val languageCode: String
    val isOfflineMode: Boolean
    val regionName: String

    val serverUrl: String
    val apiKey: String
    val authToken: String
    val countryCode: String
    /**
     * The interface fixes no unit or epoch for this value, so it must be read together with the
     * implementation.
     */
    val expiryTime: Long

    val isPremium: Boolean

    val displayName: String
    val emailAddress: String
    val phoneNumber: String
    val city: String
    val connectionFailedTitle: String
    val isVerified: Boolean
    val postalCode: String
    val stateName: String
    val isRegistered: Boolean

    val avatarUrl: String
    val bio: String

    val title: String
    /**
     * Indexed form of title. The valid index range and the out-of-range behaviour are set by the
     * implementation.
     */
    fun getTitleAt(index: Int): String
    val subtitle: String
    /**
     * Indexed form of subtitle, with index rules set by the implementation.
     */
    fun getSubtitleAt(index: Int): String
    val description: String
    val category: String
    val tag: String
    val note: String
    val isFavorite: Boolean

    val color: String
    val icon: String
    val imageUrl: String
    val isHidden: Boolean
    val isLocked: Boolean

    val message: String
    val reference: String
    val source: String
    val createdAt: Long
    val count: Int
    val type: String
    val rating: Double
    val isSelected: Boolean
    val priority: Int
    val status: String
    val kind: String
    val updatedAt: Long
    val code: String
    val alias: String

}
