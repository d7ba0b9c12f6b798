package app.lanbemex

/**
 * All values are non-null except where noted; the indexed getters take a position, and their valid
 * range is set by the implementation.
 */
interface LanbeMexInfo {

    fun isTrackingEnabled(): Boolean
    fun isSyncEnabled(): Boolean

    fun getUserId(): String
    fun getZoomLevel(): Double
    fun getLanguageCode(): String
    fun isOfflineMode(): Boolean
    fun getRegionName(): String

    fun getServerUrl(): String
    fun getApiKey(): String
    fun getAuthToken(): String
    fun getCountryCode(): String
    fun getExpiryTime(): Long

    fun isPremium(): Boolean

    fun getDisplayName(): String
    fun getEmailAddress(): String
    fun getPhoneNumber(): String
    fun getCity(): String
    fun getStreet(): String
    fun isVerified(): Boolean
    fun getPostalCode(): String
    fun getStateName(): String
    fun isRegistered(): Boolean

    fun getAvatarUrl(): String
    fun getBio(): String

    fun getTitle(): String
    /**
     * Index selects among several titles; out-of-range behaviour depends on the implementation.
     */
    fun getTitleAt(index: Int): String
    fun getSubtitle(): String
    fun getSubtitleAt(index: Int): String
    fun getDescription(): String
    fun getCategory(): String
    fun getTag(): String
    fun getNote(): String
    fun isFavorite(): Boolean

    fun getColor(): String
    fun getIcon(): String
    fun getImageUrl(): String
    fun isHidden(): Boolean
    fun isLocked(): Boolean

    fun getMessage(): String
    fun getReference(): String
    fun getSource(): String
    fun getCreatedAt(): Long
    fun getCount(): Int
    fun getType(): String
    fun getRating(): Double
    fun isSelected(): Boolean
    fun getPriority(): Int
    fun getStatus(): String
    fun getKind(): String
    fun getUpdatedAt(): Long
    fun getCode(): String
    fun getAlias(): String

}
