/*
 * Holds a leaderboard score, rank and player count parsed from JSON. Each field is null when its
 * key is absent, and a present non-numeric value becomes 0 through optInt.
 */
package com.selbero.azimov.game;

import org.json.JSONObject;

public class LeaderboardStats {
    private Integer score;
    private Integer rank;
    private Integer players;

    public LeaderboardStats() {
    }

    public Integer getScore() {
        return score;
    }

    public Integer getRank() {
        return rank;
    }

    public Integer getPlayers() {
        return players;
    }

    public LeaderboardStats(JSONObject object) {
        rank = object.has("rank") ? object.optInt("rank") : null;
        players = object.has("players") ? object.optInt("players") : null;
        score = object.has("score") ? object.optInt("score") : null;
    }
}
