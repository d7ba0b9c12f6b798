/*
 * Collects the map screens' drawable ids as public static int constants, each holding the value of
 * the identically named R.drawable field. Screens read them through this class. The private
 * constructor keeps the class from being instantiated.
 */
package app.lanbemex;

/**
 * The map screens' pictures (empty states and navigation directions), by resource name.
 */
public final class TelroLinStrings {
    /**
     * Four empty-state pictures: connection failed, missing map, no internet and a technical
     * fault.
     */
    public static final int lanbemex_empty_state_connection_failed = R.drawable.lanbemex_empty_state_connection_failed;
    public static final int lanbemex_empty_state_map_missing = R.drawable.lanbemex_empty_state_map_missing;
    public static final int lanbemex_empty_state_no_internet = R.drawable.lanbemex_empty_state_no_internet;
    public static final int lanbemex_empty_state_tech_fault = R.drawable.lanbemex_empty_state_tech_fault;
    /**
     * Ten navigation pictures: arrival, entering and leaving a building, elevator and stairs in
     * both directions, walking forward, and turning either way.
     */
    public static final int lanbemex_navigation_destination_reached = R.drawable.lanbemex_navigation_destination_reached;
    public static final int lanbemex_navigation_enter_building = R.drawable.lanbemex_navigation_enter_building;
    public static final int lanbemex_navigation_exit_building = R.drawable.lanbemex_navigation_exit_building;
    public static final int lanbemex_navigation_travel_down_elevator = R.drawable.lanbemex_navigation_travel_down_elevator;
    public static final int lanbemex_navigation_travel_down_stairs = R.drawable.lanbemex_navigation_travel_down_stairs;
    public static final int lanbemex_navigation_travel_forward = R.drawable.lanbemex_navigation_travel_forward;
    public static final int lanbemex_navigation_travel_up_elevator = R.drawable.lanbemex_navigation_travel_up_elevator;
    public static final int lanbemex_navigation_travel_up_stairs = R.drawable.lanbemex_navigation_travel_up_stairs;
    public static final int lanbemex_navigation_turn_left = R.drawable.lanbemex_navigation_turn_left;
    public static final int lanbemex_navigation_turn_right = R.drawable.lanbemex_navigation_turn_right;

    private TelroLinStrings() {
    }
}
