/*
 * Saves the given roles through the repository. Only after the save stream completes does it
 * replace the push tag group with the set of their ids. If the save fails, the completion hook
 * never runs and the push tags stay as they were. Duplicate ids collapse into one tag because they
 * are gathered in a set.
 */
package app.user

import app.messages.tags.PushTagService
import com.selbero.azimov.callbacks.KeyValueStore
import io.reactivex.Flowable

/**
 * Brings the roles of a user up to date: stores them in the role repository and, once all are
 * stored, hands their ids to push as the "role" tag group (the group a logout clears).
 *
 * @param prefs the sync preferences of the user the roles belong to
 */
internal class SyncTask(
    private val prefs: KeyValueStore,
    private val store: RoleRepository,
    private val tagService: PushTagService
) {

    /**
     * Emits each role as it is stored; the push tags follow only when the store completes.
     */
    fun sync(userId: Long, roles: List<Role>): Flowable<Role> =
        store.saveRoles(roles)
            .doOnComplete { tagService.setTagGroup(ROLE_TAG_GROUP, roles.map { it.id }.toSet()) }

    companion object {
        private const val ROLE_TAG_GROUP = "role"
    }
}
