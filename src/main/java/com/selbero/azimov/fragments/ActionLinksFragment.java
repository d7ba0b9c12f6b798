/*
 * Adds only a click callback type to SectionListFragment; the callback receives the view of the
 * tapped row.
 */
package com.selbero.azimov.fragments;

import android.view.View;

/**
 * The action links screen: a section list of action links.
 */
public class ActionLinksFragment extends SectionListFragment {

    /**
     * Hears a tap on one action link row.
     */
    public interface ItemClickListener {
        void onItemClick(View view);
    }
}
