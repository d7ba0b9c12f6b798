package app.user

import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Allows accessing and saving of roles in the database
 */
interface RoleRepository {

    /**
     * Stores the list of roles to the database
     */
    fun saveRoles(roles: List<Role>): Flowable<Role>

    /**
     * Returns true if there are roles stored in the database
     */
    fun hasRoles(): Single<Boolean>

    /**
     * Observes the roles in the repository
     */
    fun observeRoles(): Flowable<Role>
}
