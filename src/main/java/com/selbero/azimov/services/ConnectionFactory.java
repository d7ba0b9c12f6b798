/*
 * A source of HTTP connections for a URL; opening one may fail with an IOException.
 */
package com.selbero.azimov.services;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Opens the connection of a request to an address.
 */
public interface ConnectionFactory {

    HttpURLConnection open(String url) throws IOException;
}
