package com.selbero.azimov.game;

import org.json.JSONObject;

/**
 * One leaderboard entry parsed from JSON.
 */
public class UserRank {
    /**
     * The rank of the user
     */
    private int rank;


    /**
     * User id
     */
    private long id;

    /**
     * User name
     */
    private String name;

    /**
     * User points
     */
    private int points;

    /**
     * Construct me with the JSON object
     *
     * @param object the JSON object
     */
    public UserRank(JSONObject object) {
        // Missing keys default to 0 for numbers and "" for the name.
        rank = object.optInt("rank");
        name = object.optString("name");
        points = object.optInt("points");
        id = object.optLong("id");
    }

    /**
     * @return the user ID
     */
    public long getId() {
        return id;
    }

    /**
     * @return the user name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the user score
     */
    public int getPoints() {
        return points;
    }

    /**
     * @return the rank
     */
    public int getRank() {
        return rank;
    }
}
