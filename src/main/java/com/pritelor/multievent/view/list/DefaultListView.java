/*
 * List view implementation that stores only the MultiEventComponent it is built with.
 */
package com.pritelor.multievent.view.list;

import app.theme.MultiEventComponent;
import com.pritelor.multievent.view.ListView;

/**
 * The list of the multi-event picker, over the parts of the multi-event component.
 */
public class DefaultListView implements ListView {

    /**
     * Set once in the constructor and never replaced.
     */
    private final MultiEventComponent component;

    public DefaultListView(MultiEventComponent component) {
        this.component = component;
    }
}
