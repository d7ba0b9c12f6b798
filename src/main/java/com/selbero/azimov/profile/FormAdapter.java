/*
 * Base for edit forms. A subclass must supply the header row and may override createSections to
 * add rows under it, reusing SectionFactory's widget making for the form's data object.
 */
package com.selbero.azimov.profile;

import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.Section;
import com.selbero.azimov.content.DataObject;

import java.util.ArrayList;
import java.util.List;

import app.interests.sections.DetailSectionFactory;

/**
 * Builds the rows of an edit form for a data object: the form's header row and the sections
 * below it.
 */
public abstract class FormAdapter extends SectionFactory {

    public FormAdapter(DetailSectionFactory sectionFactory, FragmentHolder fragmentHolder, DataObject formData) {
        // formData becomes the inherited dataObject, so inherited widget making reads the form's
        // data.
        super(formData, fragmentHolder, sectionFactory);
    }

    /**
     * @return the header row of the form, or null when it has none
     */
    public abstract Section createHeaderRow();

    /**
     * @return the sections of the form below its header (none unless a form adds them)
     */
    public List<Section> createSections() {
        // A fresh list on each call, so a caller may add to it.
        return new ArrayList<>();
    }
}
