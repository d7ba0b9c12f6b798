/*
 * A profile tile fixed to the nav url /roles; only its title varies.
 */
package com.selbero.azimov.content.tiles;

/**
 * Profile tile opening the attendee's roles.
 */
public class RolesTile extends ProfileTile {

    public RolesTile(String title) {
        super(title, "/roles");
    }
}
