/*
 * Unchecked exception raised when required proxy configuration is missing.
 */
package app.proxy.api

class ProxyApiException(
    message: String,
) : RuntimeException(message)
