package com.selbero.azimov.services;

/**
 * A product's own sign-in service, from ProductBase.createAuthService(); null when the product
 * signs in through the event backend only.
 */
public interface AuthServiceProvider {
}
