/*
 * Adapter factory that keeps only the MultiEventStrings it is given.
 */
package com.pritelor.multievent.view;

import app.theme.MultiEventStrings;

/**
 * The adapter factory of the multi-event list, with the texts its rows show.
 */
public class MultiEventAdapterFactory implements AdapterFactory {

    /**
     * Set once in the constructor and never replaced.
     */
    private final MultiEventStrings strings;

    public MultiEventAdapterFactory(MultiEventStrings strings) {
        this.strings = strings;
    }
}
