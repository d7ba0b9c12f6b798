/*
 * Declares the device-side role store as reactive calls: a bulk delete, a stream of the stored
 * roles and a bulk save.
 */
package app.user

import io.reactivex.Flowable
import io.reactivex.Single

/**
 * The user's roles kept on the device.
 */
interface RoleStore {
    /**
     * True once every stored role is deleted.
     */
    fun deleteAllRoles(): Single<Boolean>

    /**
     * Emits the stored roles one item at a time rather than as a list.
     */
    fun getRoles(): Flowable<Role>

    /**
     * Stores the roles, replacing those with the same id, and emits each one stored.
     */
    fun saveRoles(roleList: List<Role>): Flowable<Role>
}
