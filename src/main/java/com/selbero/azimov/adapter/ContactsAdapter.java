/*
 * List item rows created on the fragment's activity. The header title is only stored and returned
 * here; this adapter never draws it.
 */
package com.selbero.azimov.adapter;

import androidx.fragment.app.Fragment;

/**
 * Rows of the attendee's contacts, under a header title.
 */
public class ContactsAdapter extends ListItemAdapter {

    private String headerTitle;

    public ContactsAdapter(Fragment fragment) {
        super(fragment.getActivity());
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }
}
