/*
 * List item rows whose alphabetical sections are chosen at construction. The section title is only
 * held for callers; this adapter never draws it.
 */
package com.selbero.azimov.adapter;

import android.content.Context;

/**
 * Rows of one entity type in the search results, under a section title.
 */
public class EntityAdapter extends ListItemAdapter {

    private String sectionTitle;

    public EntityAdapter(Context context, boolean sectionsEnabled) {
        super(context, sectionsEnabled);
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }
}
