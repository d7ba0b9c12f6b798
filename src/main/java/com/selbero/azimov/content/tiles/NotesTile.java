/*
 * A profile tile fixed to the nav url /notes; only its title varies.
 */
package com.selbero.azimov.content.tiles;

/**
 * Profile tile opening the attendee's notes.
 */
public class NotesTile extends ProfileTile {

    public NotesTile(String title) {
        super(title, "/notes");
    }
}
