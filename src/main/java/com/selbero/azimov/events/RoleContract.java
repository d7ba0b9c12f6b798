/*
 * Carries a url in a public final field that is set once at construction.
 */
package com.selbero.azimov.events;

/**
 * Asks the player to play a url.
 */
public class RoleContract {

    public final String url;

    public RoleContract(String url) {
        this.url = url;
    }
}
