/*
 * Marker interface with no members, shared by the domain use cases.
 */
package app.messages.domain

interface UseCase
