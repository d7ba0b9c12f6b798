package com.selbero.azimov.services;

import android.graphics.drawable.Drawable;

/**
 * How a session that needs registration is marked in a list: its text, color and icons. Fields
 * left null are not shown.
 */
public class RegistrationInfo {
    public String text;
    public Integer color;
    public Drawable icon;
    public Drawable topRightIcon;

    public RegistrationInfo() {
    }

    public RegistrationInfo(String text, Integer color, Drawable icon, Drawable topRightIcon) {
        this.text = text;
        this.color = color;
        this.icon = icon;
        this.topRightIcon = topRightIcon;
    }
}
