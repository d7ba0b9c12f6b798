package com.selbero.azimov.services;

/**
 * The product's push service. Products that register for push messages with their own provider
 * return a subclass from ProductBase.createPushService(); this one registers nothing.
 */
public class PushService {
}
