/*
 * Contract for reporting a list of user roles to analytics.
 */
package app.analytics.usecase

import app.user.Role

interface GroupUseCase {
    fun trackRoles(roles: List<Role>)
}
