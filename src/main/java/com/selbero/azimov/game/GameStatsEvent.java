/*
 * Immutable event: the constructor stores the given stats object and the getter returns that same
 * reference unchanged.
 */
package com.selbero.azimov.game;

/**
 * Bus event carrying the user's changed game stats (score, rank, number of players).
 */
public class GameStatsEvent {
    private final LeaderboardStats stats;

    public GameStatsEvent(LeaderboardStats stats) {
        this.stats = stats;
    }

    public LeaderboardStats getStats() {
        return stats;
    }
}
