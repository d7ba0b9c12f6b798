package com.selbero.azimov.services

import app.config.AppConfig
import app.user.DefaultRoleStore
import app.user.Role
import com.selbero.azimov.agenda.AccessRestriction
import com.selbero.azimov.callbacks.AccessChecker
import com.selbero.azimov.content.database.DatabaseHolder

/**
 * The product's access check of restricted content (the access restriction validator of the
 * recommendation filters). While restrictions by user role are on
 * (CONFIG_access_restriction_user_roles_enabled), content whose access_restriction names roles (their
 * ids, separated by commas) is open to an attendee holding one of them; for anyone else its
 * access_effect decides: "hidden" hides it, any other effect shows it disabled. With the setting off
 * nothing is restricted.
 */
class RoleAccessChecker : AccessChecker {

    override fun getState(restriction: AccessRestriction): AccessState {
        if (!AppConfig.isAccessRestrictionUserRolesEnabled()) {
            return AccessState.enabled
        }
        val allowed = restriction.restriction.split(',').map { it.trim() }
        if (getRoles().any { it.id in allowed }) {
            return AccessState.enabled
        }
        return if (AccessState.hidden.name.equals(restriction.effect, ignoreCase = true)) {
            AccessState.hidden
        } else {
            AccessState.disabled
        }
    }

    /**
     * @return the roles of the signed-in attendee, as the user data database keeps them
     */
    private fun getRoles(): List<Role> =
        DefaultRoleStore(DatabaseHolder.getInstance().database).getRoles().toList().blockingGet()
}
