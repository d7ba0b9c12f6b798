/*
 * A profile tile fixed to the nav url /settings; only its title varies.
 */
package com.selbero.azimov.content.tiles;

/**
 * Profile tile opening the settings.
 */
public class SettingsTile extends ProfileTile {

    public SettingsTile(String title) {
        super(title, "/settings");
    }
}
