/*
 * A profile tile fixed to the nav url /inbox; only its title varies.
 */
package com.selbero.azimov.content.tiles;

/**
 * Profile tile opening the attendee's inbox.
 */
public class InboxTile extends ProfileTile {

    public InboxTile(String title) {
        super(title, "/inbox");
    }
}
