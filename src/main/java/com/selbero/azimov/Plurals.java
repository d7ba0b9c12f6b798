/*
 * Re-exposes the app's quantity-string ids from R.plurals under their own names, for lookups that
 * choose a form by count. The class cannot be instantiated.
 */
package com.selbero.azimov;

/**
 * Quantity strings of the app.
 */
public final class Plurals {

    public static final int game_action_details_value_points = R.plurals.game_action_details_value_points;
    public static final int game_leaderboard_points = R.plurals.game_leaderboard_points;
    public static final int permissions_allow = R.plurals.permissions_allow;
    public static final int x_mi = R.plurals.x_mi;
    public static final int x_results = R.plurals.x_results;

    private Plurals() {
    }
}
