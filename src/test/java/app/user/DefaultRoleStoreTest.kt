/*
 * Checks DefaultRoleStore against a database holding the role table. Saved roles come back, saving
 * an id again replaces its row, and deleting all empties the table. Once the database is closed,
 * every call gives an empty or false result rather than an error.
 */
package app.user

import net.sqlcipher.database.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultRoleStoreTest {
    private val db = SQLiteDatabase.create(null, "").apply { execSQL(RoleTable().createTableSql()) }
    private val store = DefaultRoleStore(db)

    @Test
    fun savedRolesComeBackAndASecondSaveOfAnIdReplacesIt() {
        // saveRoles emits the roles it stored, so two roles give two items; the second save below
        // is only waited on.
        val saved = store.saveRoles(listOf(Role("1", "Speaker"), Role("2", "Sponsor"))).toList().blockingGet()
        assertEquals(2, saved.size)
        store.saveRoles(listOf(Role("1", "Keynote speaker"))).blockingSubscribe()

        assertEquals(setOf(Role("1", "Keynote speaker"), Role("2", "Sponsor")),
            store.getRoles().toList().blockingGet().toSet())
        assertTrue(store.deleteAllRoles().blockingGet())
        assertEquals(emptyList<Role>(), store.getRoles().toList().blockingGet())
    }

    @Test
    fun aClosedDatabaseGivesNoRolesAndDeletesNothing() {
        db.close()
        assertEquals(emptyList<Role>(), store.getRoles().toList().blockingGet())
        assertFalse(store.deleteAllRoles().blockingGet())
        assertEquals(emptyList<Role>(), store.saveRoles(listOf(Role("1", "Speaker"))).toList().blockingGet())
    }
}
