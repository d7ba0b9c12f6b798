/*
 * Immutable pair of a stored int and a status, set independently of each other. isFavorited()
 * looks only at the status, never at the value.
 */
package com.selbero.azimov.model;

/**
 * The state of an item's favorite: the stored value (1 favorite or registered, 2 waitlisted,
 * 0 none, negative when it cannot be had) and the status it shows as.
 */
public class FavoriteState {

    private final int value;
    private final FavoriteStatus status;

    public FavoriteState(int value, FavoriteStatus status) {
        this.value = value;
        this.status = status;
    }

    public int getValue() {
        return value;
    }

    public FavoriteStatus getStatus() {
        return status;
    }

    public boolean isFavorited() {
        return status == FavoriteStatus.FAVORITED;
    }
}
