/*
 * Exposes indoor map texts and map configuration to the rest of the app by reading every value
 * from Settings2 at the moment it is accessed. Text values use SEMANTICS_lanbemex_ keys and
 * numbers and switches use CONFIG_lanbemex_ keys. Nothing is stored in the class, so a changed
 * setting shows up on the next read. getTitleAt and getSubtitleAt name a building level by
 * choosing an open symbol or label template and the open firstFloorOffset. Both then pass through
 * formatLevelPlaceholder, so overriding any of those members changes how every level is named.
 */
package app.lanbemex

import com.selbero.azimov.Settings2
import kotlin.math.abs

/**
 * Declared open, and every member below is either an override of LanbeMexInfo or open itself, so a
 * subclass can replace any single value or the level formatting without touching the rest.
 */
open class LanbeMexSettings : LanbeMexInfo {
    /**
     * Each String getter passes a SEMANTICS_lanbemex_ key to Settings2.getString, with the
     * StringResources constant of the same name as the second argument. The property name is tied
     * to its text only by that key, so description yields the find-me map title.
     */
    override val description: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_map_find_me_title", StringResources.SEMANTICS_lanbemex_map_find_me_title)
        }
    /**
     * category carries the body text of the no-internet empty view, and color carries the
     * connection-failed body below; the property name says nothing about the content.
     */
    override val category: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_empty_view_no_internet_body", StringResources.SEMANTICS_lanbemex_empty_view_no_internet_body)
        }
    override val code: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_center_button_text", StringResources.SEMANTICS_lanbemex_center_button_text)
        }
    override val color: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_empty_view_connection_failed_body", StringResources.SEMANTICS_lanbemex_empty_view_connection_failed_body)
        }
    override val icon: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_empty_view_no_map_title", StringResources.SEMANTICS_lanbemex_empty_view_no_map_title)
        }
    /**
     * note, message, status, type and title each hold one navigation direction text (stairs down,
     * turn right, exit building, enter building, turn left), read fresh on every access.
     */
    override val note: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_navigation_direction_stairs_down", StringResources.SEMANTICS_lanbemex_navigation_direction_stairs_down)
        }
    override val message: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_navigation_direction_turn_right", StringResources.SEMANTICS_lanbemex_navigation_direction_turn_right)
        }
    override val reference: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_empty_view_no_internet_call_to_action", StringResources.SEMANTICS_lanbemex_empty_view_no_internet_call_to_action)
        }
    override val source: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_empty_view_no_map_body", StringResources.SEMANTICS_lanbemex_empty_view_no_map_body)
        }
    override val status: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_navigation_direction_exit_building", StringResources.SEMANTICS_lanbemex_navigation_direction_exit_building)
        }
    override val type: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_navigation_direction_enter_building", StringResources.SEMANTICS_lanbemex_navigation_direction_enter_building)
        }
    /**
     * Long-name template for levels above zero, used only by getSubtitleAt; any occurrence of
     * levelPlaceholder in it is replaced by the level plus firstFloorOffset.
     */
    open val floorLabel: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_floor_label", StringResources.SEMANTICS_lanbemex_floor_label)
        }
    /**
     * Short-form template for levels above zero, used only by getTitleAt with the same
     * substitution as floorLabel.
     */
    open val floorSymbol: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_floor_symbol", StringResources.SEMANTICS_lanbemex_floor_symbol)
        }
    /**
     * Used for level 0 only, so a placeholder in it is always replaced by 0 and firstFloorOffset
     * never applies.
     */
    open val groundLabel: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_ground_label", StringResources.SEMANTICS_lanbemex_ground_label)
        }
    open val groundSymbol: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_ground_symbol", StringResources.SEMANTICS_lanbemex_ground_symbol)
        }
    override val tag: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_location_error_bluetooth_disabled", StringResources.SEMANTICS_lanbemex_location_error_bluetooth_disabled)
        }
    /**
     * Used for negative levels, whose number is inserted without its sign, so level -3 fills this
     * template with 3.
     */
    open val undergroundLabel: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_underground_label", StringResources.SEMANTICS_lanbemex_underground_label)
        }
    open val undergroundSymbol: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_underground_symbol", StringResources.SEMANTICS_lanbemex_underground_symbol)
        }
    override val alias: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_empty_view_generic_title", StringResources.SEMANTICS_lanbemex_empty_view_generic_title)
        }
    override val kind: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_navigation_error_gps_location_warning", StringResources.SEMANTICS_lanbemex_navigation_error_gps_location_warning)
        }
    override val subtitle: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_location_error_no_internet", StringResources.SEMANTICS_lanbemex_location_error_no_internet)
        }
    override val title: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_navigation_direction_turn_left", StringResources.SEMANTICS_lanbemex_navigation_direction_turn_left)
        }
    /**
     * Holds the no-beacons location error text rather than an image address, as the key shows.
     */
    override val imageUrl: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_location_error_no_beacons", StringResources.SEMANTICS_lanbemex_location_error_no_beacons)
        }
    override val bio: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_navigation_error_no_beacon_location_available", StringResources.SEMANTICS_lanbemex_navigation_error_no_beacon_location_available)
        }
    override val city: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_empty_view_generic_call_to_action", StringResources.SEMANTICS_lanbemex_empty_view_generic_call_to_action)
        }
    override val phoneNumber: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_empty_view_connection_failed_call_to_action", StringResources.SEMANTICS_lanbemex_empty_view_connection_failed_call_to_action)
        }
    override val avatarUrl: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_navigation_direction_walk_straight", StringResources.SEMANTICS_lanbemex_navigation_direction_walk_straight)
        }
    override val regionName: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_empty_view_no_venues_title", StringResources.SEMANTICS_lanbemex_empty_view_no_venues_title)
        }
    override val postalCode: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_empty_view_no_internet_title", StringResources.SEMANTICS_lanbemex_empty_view_no_internet_title)
        }
    /**
     * Holds the location-service-disabled error text; nothing here treats it as an address.
     */
    override val serverUrl: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_location_error_service_disabled", StringResources.SEMANTICS_lanbemex_location_error_service_disabled)
        }
    override val authToken: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_empty_view_no_venues_body", StringResources.SEMANTICS_lanbemex_empty_view_no_venues_body)
        }
    /**
     * apiKey yields the arrived navigation text, and authToken above yields the no-venues body
     * text; neither is a credential.
     */
    override val apiKey: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_navigation_direction_arrived", StringResources.SEMANTICS_lanbemex_navigation_direction_arrived)
        }
    override val stateName: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_location_error_unsupported", StringResources.SEMANTICS_lanbemex_location_error_unsupported)
        }
    override val countryCode: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_location_error_alert_disabled", StringResources.SEMANTICS_lanbemex_location_error_alert_disabled)
        }
    override val displayName: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_empty_view_generic_body", StringResources.SEMANTICS_lanbemex_empty_view_generic_body)
        }
    override val emailAddress: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_navigation_direction_elevator_up", StringResources.SEMANTICS_lanbemex_navigation_direction_elevator_up)
        }
    override val languageCode: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_navigation_direction_stairs_up", StringResources.SEMANTICS_lanbemex_navigation_direction_stairs_up)
        }
    override val userId: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_location_error_service_denied", StringResources.SEMANTICS_lanbemex_location_error_service_denied)
        }

    // Levels below zero show their absolute number; upper floors are shifted by firstFloorOffset.
    override fun getTitleAt(level: Int): String {
        // Branches are checked in order. Level -2 gives undergroundSymbol with the token replaced
        // by 2, and level 0 gives groundSymbol with 0. With firstFloorOffset 1, level 3 gives
        // floorSymbol with 4. For Int.MIN_VALUE, abs returns the same negative value.
        return when {
            (level < 0) -> formatLevelPlaceholder(undergroundSymbol, abs(level))
            (level == 0) -> formatLevelPlaceholder(groundSymbol, level)
            else -> formatLevelPlaceholder(floorSymbol, level + firstFloorOffset)
        }
    }

    /**
     * Same branching as getTitleAt but with the long label templates, so the title and subtitle
     * for one level show the same number; level -1 fills undergroundLabel with 1.
     */
    override fun getSubtitleAt(level: Int): String {
        // firstFloorOffset is read from Settings2 on each call, so a title and subtitle built at
        // different moments can differ if that setting changes in between.
        return when {
            (level < 0) -> formatLevelPlaceholder(undergroundLabel, abs(level))
            (level == 0) -> formatLevelPlaceholder(groundLabel, level)
            else -> formatLevelPlaceholder(floorLabel, level + firstFloorOffset)
        }
    }

    /**
     * String.replace swaps every occurrence of levelPlaceholder for the decimal level. A template
     * without the token comes back unchanged. Being open, an override here changes number
     * formatting for titles and subtitles at once.
     */
    open fun formatLevelPlaceholder(string: String, level: Int): String {
        return string.replace(levelPlaceholder, "$level")
    }

    /**
     * A fixed token that is not read from Settings2; a template must contain exactly this text for
     * a level number to appear in it.
     */
    open val levelPlaceholder: String
        get() {
            return "{:level:}"
        }
    /**
     * Added only to positive levels, so with a value of 1 stored level 1 is shown as 2, while 0
     * shows stored numbers unchanged; negative and ground levels ignore it.
     */
    open val firstFloorOffset: Int
        get() {
            return Settings2.getInt("CONFIG_lanbemex_first_floor_offset", 1)
        }
    /**
     * count reads the default level used for navigation and priority the default map level, both
     * as plain integers with no range check here.
     */
    override val count: Int
        get() {
            return Settings2.getInt("CONFIG_lanbemex_default_level_for_navigation", 0)
        }
    override val priority: Int
        get() {
            return Settings2.getInt("CONFIG_lanbemex_default_level", 0)
        }
    /**
     * Boolean getters map to CONFIG switches their names do not describe: isHidden is the
     * metric-system switch, isSelected the 3D mode switch and isTrackingEnabled the navigation
     * switch.
     */
    override val isHidden: Boolean
        get() {
            return Settings2.getBoolean("CONFIG_lanbemex_use_metric_system", true)
        }
    override val isFavorite: Boolean
        get() {
            return Settings2.getBoolean("CONFIG_lanbemex_find_my_location_with_gps", false)
        }
    override val isLocked: Boolean
        get() {
            return Settings2.getBoolean("CONFIG_lanbemex_enable_venue_info_button", true)
        }
    /**
     * isOfflineMode, isFavorite, isRegistered and isSyncEnabled all concern locating the user: GPS
     * for navigation, find-my-location with GPS, with beacons, and in general.
     */
    override val isOfflineMode: Boolean
        get() {
            return Settings2.getBoolean("CONFIG_lanbemex_use_gps_for_navigation", false)
        }
    override val isPremium: Boolean
        get() {
            return Settings2.getBoolean("CONFIG_lanbemex_show_logo", false)
        }
    override val isRegistered: Boolean
        get() {
            return Settings2.getBoolean("CONFIG_lanbemex_find_my_location_with_beacon", false)
        }
    override val isSelected: Boolean
        get() {
            return Settings2.getBoolean("CONFIG_lanbemex_enable_3d_mode", true)
        }
    override val isTrackingEnabled: Boolean
        get() {
            return Settings2.getBoolean("CONFIG_lanbemex_enable_navigation", true)
        }
    override val isSyncEnabled: Boolean
        get() {
            return Settings2.getBoolean("CONFIG_lanbemex_find_my_location", false)
        }
    override val isVerified: Boolean
        get() {
            return Settings2.getBoolean("CONFIG_lanbemex_enable_center_button", true)
        }
    /**
     * createdAt, updatedAt and expiryTime hold the GPS fallback period, the find-me frequency and
     * the last-location expiry; no unit is applied here, so callers decide how to read them.
     */
    override val createdAt: Long
        get() {
            return Settings2.getLong("CONFIG_lanbemex_gps_fallback_period", 30L)
        }
    override val updatedAt: Long
        get() {
            return Settings2.getLong("CONFIG_lanbemex_find_me_frequency", 5L)
        }
    override val expiryTime: Long
        get() {
            return Settings2.getLong("CONFIG_lanbemex_last_location_expiry", 30L)
        }
    /**
     * rating carries the walking speed and zoomLevel the zoom radius multiplier; neither is
     * range-checked in this class.
     */
    override val rating: Double
        get() {
            return Settings2.getDouble("CONFIG_lanbemex_walking_speed", 1.4)
        }
    override val zoomLevel: Double
        get() {
            return Settings2.getDouble("CONFIG_lanbemex_zoom_radius_multiplier", 1.5)
        }
    override val connectionFailedTitle: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_empty_view_connection_failed_title", StringResources.SEMANTICS_lanbemex_empty_view_connection_failed_title)
        }
    /**
     * Here the key and the StringResources constant differ in name: the key is the venue-list
     * current-location title, while the second argument is lanbemex_venue_select_current_location.
     */
    open val currentLocationTitle: String
        get() {
            return Settings2.getString("SEMANTICS_lanbemex_venue_list_current_location_title", StringResources.lanbemex_venue_select_current_location)
        }
}
