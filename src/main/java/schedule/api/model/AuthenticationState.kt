/*
 * Enumerates four authentication states, in order from not authenticated to authenticated.
 */
package schedule.api.model

enum class AuthenticationState {

    NOT_AUTHENTICATED,
    REQUESTED,
    AUTHENTICATING,
    AUTHENTICATED

}
