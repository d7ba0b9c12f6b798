/*
 * Marks objects that carry an ObjectIdentifier naming their type and id.
 */
package app.info

interface Identifiable {
    val id: ObjectIdentifier
}
