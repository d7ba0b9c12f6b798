package com.selbero.azimov.agenda;

import com.selbero.azimov.callbacks.Selectable;

/**
 * A tag chosen to filter a list by: the tag is its title; it has no subtitle.
 */
public class TagFilter implements Selectable {

    private final String tag;
    private boolean selected = true;

    public TagFilter(String tag) {
        this.tag = tag;
    }

    @Override
    public String getTitle() {
        return tag;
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
