/*
 * Holds what a collapsed tag row needs to build its overflow chip: the object whose tags are
 * shown, how many tags were left out, and the screen's route. createView turns the count into a
 * label and returns an ordinary TagView for it, so the overflow chip is drawn like any other tag.
 */
package com.selbero.azimov.view;

import android.view.ViewGroup;

import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.agenda.Tag;
import com.selbero.azimov.content.DataObject;

/**
 * The chip an {@link EllipseFlowLayout} shows after its last row when some of the tags of a
 * content object do not fit: "+N", N being the number of tags left out.
 */
public class TagEllipseView {

    private DataObject dataObject;
    private int hiddenCount;
    private final Nav navigation;

    /**
     * @param dataObject  the object whose tags are shown
     * @param hiddenCount the number of tags left out
     * @param navigation  the route of the screen showing the tags
     */
    public TagEllipseView(DataObject dataObject, int hiddenCount, Nav navigation) {
        this.dataObject = dataObject;
        this.hiddenCount = hiddenCount;
        this.navigation = navigation;
    }

    public DataObject getDataObject() {
        return dataObject;
    }

    public void setDataObject(DataObject dataObject) {
        this.dataObject = dataObject;
    }

    public int getHiddenCount() {
        return hiddenCount;
    }

    public void setHiddenCount(int hiddenCount) {
        this.hiddenCount = hiddenCount;
    }

    /**
     * @return the chip telling how many tags were left out, for the layout to add
     */
    public TagView createView(ViewGroup parent) {
        // The count is read when the chip is made: a count of 3 gives a chip titled "+3". A later
        // setHiddenCount call does not change a chip that already exists, so a new chip must be
        // created.
        return new TagView(new Tag("+" + hiddenCount), navigation, parent);
    }
}
