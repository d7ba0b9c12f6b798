/*
 * Immutable value whose three public final fields are set once by the constructor and read
 * directly.
 */
package com.selbero.azimov.agenda;

/**
 * An entry a ViewFactory renders: its title, the colour of the title and the page it opens.
 */
public class ListItem {

    public final String title;
    public final int textColor;
    public final String url;

    public ListItem(String title, int textColor, String url) {
        this.title = title;
        this.textColor = textColor;
        this.url = url;
    }
}
