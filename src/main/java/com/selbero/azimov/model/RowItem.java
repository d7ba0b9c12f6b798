/*
 * Wraps one int style. The constructor accepts any int; PICTURE, TITLE and CENTERED name the three
 * styles the headers use.
 */
package com.selbero.azimov.model;

/**
 * A row of a details header: the header styles a section row is drawn in.
 */
public class RowItem {

    /** Header with picture and title. */
    public static final int PICTURE = 0;
    /** Header with the title only (no picture). */
    public static final int TITLE = 1;
    /** Header with the title centered. */
    public static final int CENTERED = 2;

    private final int style;

    public RowItem(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }
}
