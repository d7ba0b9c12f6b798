/*
 * Lists the states an interest action can carry, including an error with an optional cause.
 */
package app.interests.action

sealed class InterestActionState {
    object Unset: InterestActionState()
    object Toggle: InterestActionState()
    object Reset: InterestActionState()
    object Loading: InterestActionState()
    data class Error(val reason: Throwable?): InterestActionState()
}
