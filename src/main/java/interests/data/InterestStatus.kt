/*
 * Lists the interest states an object can be in.
 */
package interests.data

enum class InterestStatus {
    Interested,
    NotInterested,
    Locked,
    CannotBeInterested
}
