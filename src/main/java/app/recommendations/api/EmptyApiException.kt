/*
 * Unchecked exception type that carries no message and no cause.
 */
package app.recommendations.api

class EmptyApiException : RuntimeException()
