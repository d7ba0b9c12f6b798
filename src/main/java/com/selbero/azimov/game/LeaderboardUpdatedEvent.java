/*
 * Holds the rank list passed to the constructor and returns that same list object, so poster and
 * subscribers share it.
 */
package com.selbero.azimov.game;

import java.util.ArrayList;

/**
 * Bus event carrying the leaderboard after it changed.
 */
public class LeaderboardUpdatedEvent {
    private final ArrayList<UserRank> ranks;

    public LeaderboardUpdatedEvent(ArrayList<UserRank> ranks) {
        this.ranks = ranks;
    }

    public ArrayList<UserRank> getRanks() {
        return ranks;
    }
}
