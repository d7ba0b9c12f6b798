package com.selbero.azimov.services;

import app.core.AppComponent;
import app.info.ProductBase;

/**
 * The product's component for the attendee's own session data (favorites, notes, feedback) kept
 * in step with the server by the product's {@link SessionService}, which the product creates at
 * startup, after its components are registered.
 */
public class SessionModule implements AppComponent {

    private final ProductBase product;

    public SessionModule(ProductBase product) {
        this.product = product;
    }

    /**
     * Drops the sync state of the previous attendee and syncs the data again.
     */
    public void refresh() {
        product.getSessionService().reload();
    }
}
