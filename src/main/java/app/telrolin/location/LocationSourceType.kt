/*
 * Tags each location result with the provider that produced it.
 */
package app.telrolin.location

enum class LocationSourceType {
    GPS,
    BEACON
}
