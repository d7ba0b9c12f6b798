package com.selbero.azimov.services;

/**
 * Runs a request again that could not be sent (its token had expired).
 */
public interface RetryHandler {

    void retry(HttpRequest request);
}
