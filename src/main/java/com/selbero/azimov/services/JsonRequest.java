/*
 * Adds an application/json Content-Type after the base headers; prepareHeaders still returns
 * false, like its parent.
 */
package com.selbero.azimov.services;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Request that declares a JSON content type.
 */

@Deprecated
public abstract class JsonRequest extends HttpRequest {

	@Override
	protected boolean prepareHeaders(final HttpURLConnection conn) throws IOException {
		super.prepareHeaders(conn);
		conn.setRequestProperty("Content-Type", "application/json");
		return false;
	}

}
