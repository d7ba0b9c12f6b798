/*
 * Stores roles in one database table and exposes them as RxJava streams. Each call checks once
 * that the database exists and is open, and otherwise returns false or an empty stream. SQL errors
 * are logged, not emitted, so the streams still complete normally. hasRoles and observeRoles reuse
 * getRoles.
 */
package app.user

import android.content.ContentValues
import android.database.Cursor
import com.selbero.azimov.util.CursorUtils
import com.selbero.azimov.util.Logger
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import android.database.SQLException
import net.sqlcipher.database.SQLiteDatabase
import android.database.sqlite.SQLiteException

/**
 * Role store that relies on a database and maintains all roles in this store.
 */
class DefaultRoleStore(val userDatabase: SQLiteDatabase?) : RoleStore, RoleRepository {
    override fun deleteAllRoles(): Single<Boolean> {
        val db = userDatabase
        // The check runs at call time, and the Single created here does no work until it is
        // subscribed.
        return if (db == null || !db.isOpen) {
            Single.just(false)
        } else Single.create { subscriber ->

            var success = false

            // batch all of the deletes into a single transaction
            db.beginTransaction()
            try {
                db.delete(RoleTable.TABLE_NAME, null, null)
                db.setTransactionSuccessful()
                success = true
            } catch (throwable: SQLException) {
                Logger.error(TAG, "SQLException: ${throwable.message}")
            } finally {
                db.endTransaction()
                // Emits true only if the delete and setTransactionSuccessful both ran; a logged
                // SQLException yields false.
                subscriber.onSuccess(success)
            }
        }
    }

    override fun getRoles(): Flowable<Role> {
        val db = userDatabase
        return if (db == null || !db.isOpen) {
            Flowable.empty()
        } else Flowable.create({ subscriber ->
            var c: Cursor? = null
            try {
                c = db.query(RoleTable.TABLE_NAME, RoleTable.COLUMNS, null, null, null, null, null)
                while (c.moveToNext()) {
                    val id = c.getString(RoleTable.ID_INDEX)
                    val name = c.getString(RoleTable.NAME_INDEX)

                    // Rows with a null id or name are skipped; after cancellation the cursor is
                    // still read to the end, but nothing is emitted.
                    if (id != null && name != null && !subscriber.isCancelled()) {
                        subscriber.onNext(Role(id, name))
                    }
                }
            } catch (sqe: SQLException) {
                Logger.error(TAG, "SQLException:  ${sqe.message}")
            } finally {
                CursorUtils.close(c)
                // A query error therefore ends the stream normally, possibly after some roles were
                // already emitted.
                subscriber.onComplete()
            }
        }, BackpressureStrategy.BUFFER)
    }

    override fun saveRoles(roleList: List<Role>): Flowable<Role> {
        val db = userDatabase
        return if (db == null || !db.isOpen) {
            Flowable.empty()
        } else Flowable.create({ subscriber ->
            db.beginTransaction()
            try {
                for (role in roleList) {
                    // replace the stored row for this role
                    val values = ContentValues().apply {
                        put(RoleTable.ID_COLUMN, role.id)
                        put(RoleTable.NAME_COLUMN, role.name)
                    }

                    db.replace(RoleTable.TABLE_NAME, null, values)

                    if (!subscriber.isCancelled) {
                        // Roles are emitted before commit, so if a later replace throws, roles
                        // that get rolled back were already sent downstream.
                        subscriber.onNext(role)
                    }
                }
                db.setTransactionSuccessful()
            } catch (sqe: SQLException) {
                Logger.error(TAG, "SQLException: ${sqe.message}")
            } finally {
                // If setTransactionSuccessful did not run, this rolls back every replace in the
                // batch.
                db.endTransaction()
                subscriber.onComplete()
            }
        }, BackpressureStrategy.BUFFER)
    }

    /**
     * isEmpty emits true when getRoles completes with no item, so a closed database or a query
     * error also gives false.
     */
    override fun hasRoles(): Single<Boolean> = getRoles().isEmpty.map { empty -> !empty }

    override fun observeRoles(): Flowable<Role> = getRoles()

    companion object {

        private val TAG = "DefaultRoleStore"
    }
}
