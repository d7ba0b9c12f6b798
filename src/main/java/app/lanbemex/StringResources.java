/*
 * Collects the map screens' string ids as public static int constants, each holding the value of
 * the identically named R.string field. Other code reaches the texts through this one class. A
 * constant added here needs a string resource of the same name, or the field reference does not
 * compile. The private constructor keeps the class from being instantiated, so it only holds
 * constants.
 */
package app.lanbemex;

/**
 * The map screens' bundled texts, by resource name: the defaults behind their SEMANTICS_ settings.
 */
public final class StringResources {
    /**
     * The only text for the centre button; the entries after it come in groups by screen part,
     * sorted by name.
     */
    public static final int SEMANTICS_lanbemex_center_button_text = R.string.SEMANTICS_lanbemex_center_button_text;
    /**
     * Empty-view texts come in sets, one set per state. Connection failed, generic and no internet
     * each have a body, a call to action and a title. No map and no venues have only a body and a
     * title.
     */
    public static final int SEMANTICS_lanbemex_empty_view_connection_failed_body = R.string.SEMANTICS_lanbemex_empty_view_connection_failed_body;
    public static final int SEMANTICS_lanbemex_empty_view_connection_failed_call_to_action = R.string.SEMANTICS_lanbemex_empty_view_connection_failed_call_to_action;
    public static final int SEMANTICS_lanbemex_empty_view_connection_failed_title = R.string.SEMANTICS_lanbemex_empty_view_connection_failed_title;
    public static final int SEMANTICS_lanbemex_empty_view_generic_body = R.string.SEMANTICS_lanbemex_empty_view_generic_body;
    public static final int SEMANTICS_lanbemex_empty_view_generic_call_to_action = R.string.SEMANTICS_lanbemex_empty_view_generic_call_to_action;
    public static final int SEMANTICS_lanbemex_empty_view_generic_title = R.string.SEMANTICS_lanbemex_empty_view_generic_title;
    public static final int SEMANTICS_lanbemex_empty_view_no_internet_body = R.string.SEMANTICS_lanbemex_empty_view_no_internet_body;
    public static final int SEMANTICS_lanbemex_empty_view_no_internet_call_to_action = R.string.SEMANTICS_lanbemex_empty_view_no_internet_call_to_action;
    public static final int SEMANTICS_lanbemex_empty_view_no_internet_title = R.string.SEMANTICS_lanbemex_empty_view_no_internet_title;
    public static final int SEMANTICS_lanbemex_empty_view_no_map_body = R.string.SEMANTICS_lanbemex_empty_view_no_map_body;
    public static final int SEMANTICS_lanbemex_empty_view_no_map_title = R.string.SEMANTICS_lanbemex_empty_view_no_map_title;
    public static final int SEMANTICS_lanbemex_empty_view_no_venues_body = R.string.SEMANTICS_lanbemex_empty_view_no_venues_body;
    public static final int SEMANTICS_lanbemex_empty_view_no_venues_title = R.string.SEMANTICS_lanbemex_empty_view_no_venues_title;
    /**
     * Level names come as a label and a symbol for each of three kinds: floor, ground and
     * underground. The underground pair closes the SEMANTICS_ block.
     */
    public static final int SEMANTICS_lanbemex_floor_label = R.string.SEMANTICS_lanbemex_floor_label;
    public static final int SEMANTICS_lanbemex_floor_symbol = R.string.SEMANTICS_lanbemex_floor_symbol;
    public static final int SEMANTICS_lanbemex_ground_label = R.string.SEMANTICS_lanbemex_ground_label;
    public static final int SEMANTICS_lanbemex_ground_symbol = R.string.SEMANTICS_lanbemex_ground_symbol;
    /**
     * Seven location error texts, one per cause: alerts off, Bluetooth off, no beacons, no
     * internet, location service denied, location service off and unsupported device.
     */
    public static final int SEMANTICS_lanbemex_location_error_alert_disabled = R.string.SEMANTICS_lanbemex_location_error_alert_disabled;
    public static final int SEMANTICS_lanbemex_location_error_bluetooth_disabled = R.string.SEMANTICS_lanbemex_location_error_bluetooth_disabled;
    public static final int SEMANTICS_lanbemex_location_error_no_beacons = R.string.SEMANTICS_lanbemex_location_error_no_beacons;
    public static final int SEMANTICS_lanbemex_location_error_no_internet = R.string.SEMANTICS_lanbemex_location_error_no_internet;
    public static final int SEMANTICS_lanbemex_location_error_service_denied = R.string.SEMANTICS_lanbemex_location_error_service_denied;
    public static final int SEMANTICS_lanbemex_location_error_service_disabled = R.string.SEMANTICS_lanbemex_location_error_service_disabled;
    public static final int SEMANTICS_lanbemex_location_error_unsupported = R.string.SEMANTICS_lanbemex_location_error_unsupported;
    public static final int SEMANTICS_lanbemex_map_find_me_title = R.string.SEMANTICS_lanbemex_map_find_me_title;
    /**
     * Nine navigation direction texts: arrival, elevator up, entering and leaving a building,
     * stairs down and up, turning left and right, and walking straight.
     */
    public static final int SEMANTICS_lanbemex_navigation_direction_arrived = R.string.SEMANTICS_lanbemex_navigation_direction_arrived;
    public static final int SEMANTICS_lanbemex_navigation_direction_elevator_up = R.string.SEMANTICS_lanbemex_navigation_direction_elevator_up;
    public static final int SEMANTICS_lanbemex_navigation_direction_enter_building = R.string.SEMANTICS_lanbemex_navigation_direction_enter_building;
    public static final int SEMANTICS_lanbemex_navigation_direction_exit_building = R.string.SEMANTICS_lanbemex_navigation_direction_exit_building;
    public static final int SEMANTICS_lanbemex_navigation_direction_stairs_down = R.string.SEMANTICS_lanbemex_navigation_direction_stairs_down;
    public static final int SEMANTICS_lanbemex_navigation_direction_stairs_up = R.string.SEMANTICS_lanbemex_navigation_direction_stairs_up;
    public static final int SEMANTICS_lanbemex_navigation_direction_turn_left = R.string.SEMANTICS_lanbemex_navigation_direction_turn_left;
    public static final int SEMANTICS_lanbemex_navigation_direction_turn_right = R.string.SEMANTICS_lanbemex_navigation_direction_turn_right;
    public static final int SEMANTICS_lanbemex_navigation_direction_walk_straight = R.string.SEMANTICS_lanbemex_navigation_direction_walk_straight;
    /**
     * Two navigation warnings: one about a GPS location, and one for when no beacon location is
     * available.
     */
    public static final int SEMANTICS_lanbemex_navigation_error_gps_location_warning = R.string.SEMANTICS_lanbemex_navigation_error_gps_location_warning;
    public static final int SEMANTICS_lanbemex_navigation_error_no_beacon_location_available = R.string.SEMANTICS_lanbemex_navigation_error_no_beacon_location_available;
    public static final int SEMANTICS_lanbemex_underground_label = R.string.SEMANTICS_lanbemex_underground_label;
    public static final int SEMANTICS_lanbemex_underground_symbol = R.string.SEMANTICS_lanbemex_underground_symbol;
    /**
     * cancel and ok are the only entries without a lanbemex prefix of either form.
     */
    public static final int cancel = R.string.cancel;
    /**
     * This line and the two lanbemex lines after it are the only lanbemex entries without the
     * SEMANTICS_ prefix. They hold two unit texts for route details and one for the current
     * location choice.
     */
    public static final int lanbemex_navigation_view_route_details_feet = R.string.lanbemex_navigation_view_route_details_feet;
    public static final int lanbemex_navigation_view_route_details_meters = R.string.lanbemex_navigation_view_route_details_meters;
    public static final int lanbemex_venue_select_current_location = R.string.lanbemex_venue_select_current_location;
    public static final int ok = R.string.ok;

    /**
     * Private and empty: no instance is made, and the constants are read statically.
     */
    private StringResources() {
    }
}
