/*
 * Selectable value of a fixed title and a changeable selection flag; the subtitle is always empty.
 */
package com.selbero.azimov.agenda;

import com.selbero.azimov.callbacks.Selectable;

/**
 * A tag of a content object, shown by its title; it has no subtitle. A tag starts unselected, a
 * tag chosen to filter a list by starts selected.
 */
public class Tag implements Selectable {

    private final String title;
    /**
     * The only changeable state, altered through setSelected.
     */
    private boolean selected;

    public Tag(String title) {
        this(title, false);
    }

    public Tag(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }
}
