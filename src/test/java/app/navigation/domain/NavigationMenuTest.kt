/*
 * Builds the side menu from an in-memory SQLCipher database and checks what NavigationUseCase
 * shows before a login. Sections and items carry a platform, and only rows for 'all' and 'Android'
 * are expected. Items listed in navigation_role need a role, so the staff item stays hidden even
 * though the role repository already reports a staff role. Items come back ordered by sort_order,
 * and the default item's link gains its title as a query parameter.
 */
package app.navigation.domain

import app.navigation.data.SqlNavigationStore
import app.user.Role
import app.user.RoleRepository
import com.selbero.azimov.services.AttendeeManager
import io.reactivex.Flowable
import io.reactivex.Single
import net.sqlcipher.database.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The side menu as the event database gives it, before any attendee has logged in.
 */
@RunWith(RobolectricTestRunner::class)
class NavigationMenuTest {

    private val db = SQLiteDatabase.create(null, "").apply {
        execSQL("CREATE TABLE navigation_section (_id INTEGER PRIMARY KEY, title TEXT, expanded INTEGER, platform TEXT, sort_order INTEGER)")
        execSQL("CREATE TABLE navigation_item (_id INTEGER PRIMARY KEY, section_id INTEGER, title TEXT, subtitle TEXT, link_url TEXT, icon TEXT, platform TEXT, sort_order INTEGER)")
        execSQL("CREATE TABLE navigation_role (_id INTEGER PRIMARY KEY, navigation_item_id INTEGER, role_id TEXT)")
        execSQL("INSERT INTO navigation_section VALUES (1, 'Event', 1, 'all', 1), (2, 'Mine', 1, 'iOS', 2)")
        // Speakers sorts before Schedule by sort_order 1 against 2, and it is the only item whose
        // link carries default_selection=1; the default item the test expects is Speakers.
        execSQL("INSERT INTO navigation_item VALUES (10, 1, 'Schedule', '', '/schedule', 'cal', 'all', 2), " +
            "(11, 1, 'Speakers', '', '/speakers?default_selection=1', 'mic', 'Android', 1), (12, 1, 'Staff room', '', '/staff', 'key', 'all', 3)")
        execSQL("INSERT INTO navigation_role VALUES (1, 12, 'staff')")
    }

    private val roles = object : RoleRepository {
        override fun saveRoles(roles: List<Role>) = Flowable.fromIterable(roles)
        override fun hasRoles() = Single.just(true)
        override fun observeRoles() = Flowable.just(Role("staff", "Staff"))
    }

    private val menu = NavigationUseCase(SqlNavigationStore(db), roles, AttendeeManager.getInstance(), null) { false }

    @Test
    fun theMenuHoldsThisPlatformsEntriesInOrderAndRoleEntriesWaitForALogin() {
        val shown = menu.getNavigationItemsInSections()
            .concatMap { section -> section.concatMap { it }.map { section.key!!.title to it.title } }
            .toList().blockingGet()
        assertEquals(listOf("Event" to "Speakers", "Event" to "Schedule"), shown)

        assertEquals("/speakers?default_selection=1&title=Speakers", menu.getDefaultNavigationItem().blockingGet()!!.uri.toString())
    }
}
