/*
 * Message-less singleton exception; all throws and checks share one instance.
 */
package app.routing.errors

object StopRoutingException : Exception()
