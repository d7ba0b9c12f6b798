/*
 * Builds a ListItemAdapter on the fragment's activity, which is null while the fragment is
 * detached.
 */
package com.selbero.azimov.adapter;

import androidx.fragment.app.Fragment;

/**
 * Rows of the direct message threads, each row tagged with the thread's id.
 */
public class ThreadAdapter extends ListItemAdapter {

    public ThreadAdapter(Fragment fragment) {
        super(fragment.getActivity());
    }
}
