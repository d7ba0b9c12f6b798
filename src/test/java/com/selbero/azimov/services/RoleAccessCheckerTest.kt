/*
 * Checks the AccessRestrictionValidator that the product provides, by mapping AccessRestriction
 * values to AccessState. The roles switch is turned on by pointing Settings2 at an in-memory
 * settings table that holds one key. The user's roles come from a RoleTable attached to the shared
 * DatabaseHolder. tearDown resets the settings store, the cache and the database, so later tests
 * see none of these.
 */
package com.selbero.azimov.services

import android.content.ContentValues
import app.core.ext.getAppComponent
import app.info.ProductBase
import app.user.DefaultRoleStore
import app.user.Role
import app.user.RoleTable
import com.selbero.azimov.Settings2
import com.selbero.azimov.agenda.AccessRestriction
import com.selbero.azimov.content.CacheManager
import com.selbero.azimov.content.KeyValueStore
import com.selbero.azimov.content.database.DatabaseHolder
import com.selbero.azimov.interfaces.AccessRestrictionValidator
import net.sqlcipher.database.SQLiteDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The access check the recommendation filters get from the product.
 */
@RunWith(RobolectricTestRunner::class)
class RoleAccessCheckerTest {

    /**
     * Resolved once for each test instance from the product's component registry.
     */
    private val checker = ProductBase.getInstance().getAppComponent(AccessRestrictionValidator::class)

    private fun rolesRestrictionOn() {
        // SQLCipher's create opens an in-memory database, and its table has the key, value and
        // default_value columns that KeyValueStore is given below.
        val settings = SQLiteDatabase.create(null, "").apply {
            execSQL("CREATE TABLE settings_kv (key TEXT PRIMARY KEY, value TEXT, default_value TEXT)")
            insert("settings_kv", null, ContentValues().apply {
                put("key", "CONFIG_access_restriction_user_roles_enabled"); put("value", "true")
            })
        }
        Settings2.applyStore(KeyValueStore(settings, "settings_kv", "key", "value", "default_value"))
        // The cache is cleared after the store changes, so values cached from the earlier store
        // are not reused.
        CacheManager.getInstance().clearAll()
    }

    @After
    fun tearDown() {
        Settings2.applyStore(null)
        CacheManager.getInstance().clearAll()
        DatabaseHolder.getInstance().clear()
    }

    @Test
    fun contentRestrictedToRolesIsOpenToTheirHoldersAndTakesItsEffectForOthers() {
        val speakers = AccessRestriction(101, "r-press, r-speaker", "hidden")
        val sponsors = AccessRestriction(102, "r-sponsor", "disabled")
        // While the switch is off, a role the user does not hold still gives enabled.
        assertEquals(AccessState.enabled, checker.getState(sponsors))

        rolesRestrictionOn()
        DatabaseHolder.getInstance().attachTable(RoleTable())
        // blockingSubscribe waits for the save to finish, so the roles exist before the checks
        // run; the user holds only r-speaker.
        DefaultRoleStore(DatabaseHolder.getInstance().database).saveRoles(listOf(Role("r-speaker", "Speaker"))).blockingSubscribe()

        // The role list is comma separated with spaces, and holding any one of its roles (here
        // r-speaker) is enough for enabled.
        assertEquals(AccessState.enabled, checker.getState(speakers))
        // Without r-sponsor, the restriction's own effect applies, so "disabled" gives disabled.
        assertEquals(AccessState.disabled, checker.getState(sponsors))
        // The effect text is matched regardless of case, so "Hidden" gives hidden.
        assertEquals(AccessState.hidden, checker.getState(AccessRestriction(103, "r-sponsor", "Hidden")))
    }
}
