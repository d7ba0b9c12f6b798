/*
 * Navigation implementation that stores only the MultiEventComponent it is built with.
 */
package com.pritelor.multievent.view;

import app.theme.MultiEventComponent;

/**
 * The navigation of the multi-event picker, over the parts of the multi-event component.
 */
public class DefaultNavigation implements Navigation {

    /**
     * Set once in the constructor and never replaced.
     */
    private final MultiEventComponent component;

    public DefaultNavigation(MultiEventComponent component) {
        this.component = component;
    }
}
