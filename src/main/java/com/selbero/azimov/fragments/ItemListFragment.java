/*
 * Drives the inherited matches list with a TagListLoader built for the tag named by the nav's
 * serial.
 */
package com.selbero.azimov.fragments;

import com.selbero.azimov.ads.TagListLoader;
import com.selbero.azimov.agenda.Tag;
import com.selbero.azimov.callbacks.ListController;

public class ItemListFragment extends MatchesFragment {

    @Override
    protected ListController createController() {
        final String tag = getNav().getSerial();
        return new TagListLoader(getLoaderManager(), new Tag(tag, true), this);
    }
}
