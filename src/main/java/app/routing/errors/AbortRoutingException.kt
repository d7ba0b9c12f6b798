/*
 * Singleton exception with no message or cause, one shared instance.
 */
package app.routing.errors

object AbortRoutingException : Exception()
