/*
 * Builds section and entry rows of the side menu through their view-holder factories, binds them
 * to models made by MenuItemFactory with a DrawerMenuTheme, and reads back the bound views. The
 * RecyclerView with its LinearLayoutManager only serves as the parent the holders inflate against.
 * A blank section title hides the whole row. A holder bound again to a titled section must show
 * that row again, which the second test checks by binding one holder twice in order.
 */
package app.drawer

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.drawer.menu.holder.SectionMenuItemVH
import app.drawer.menu.holder.StandardMenuItemVH
import app.drawer.model.MenuItemFactory
import com.pritelor.core.navigation.data.NavigationItem
import com.pritelor.core.navigation.data.NavigationSection
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The side menu's rows as its list makes them: a section title and an entry with its title.
 */
@RunWith(RobolectricTestRunner::class)
class SideMenuRowsTest {

    @Test
    fun theRowsShowTheSectionAndEntryTitlesAndAnEntryWithoutALoadableIconShowsNone() {
        val context = RuntimeEnvironment.getApplication()
        val inflater = LayoutInflater.from(context)
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        val theme = DrawerMenuTheme(context)
        val entries = MenuItemFactory()

        val section = SectionMenuItemVH.create(inflater, list)
        section.bind(entries.createSection(NavigationSection(1, "Event")), theme)
        val row = StandardMenuItemVH.create(inflater, list)
        // The icon name matches no resource, so the row must hide its icon view instead of showing
        // an empty one.
        row.bind(entries.createItem(NavigationItem(10, 1, "no_such_icon", "Schedule", uri = Uri.parse("/schedule"))), theme)
        val blank = SectionMenuItemVH.create(inflater, list)
        blank.bind(entries.createSection(NavigationSection(2, " ")), theme)

        assertEquals("Event", section.tvTitle!!.text.toString())
        assertEquals("Schedule", row.tvTitle!!.text.toString())
        assertEquals(View.GONE, row.ivIcon!!.visibility)
        assertEquals(View.GONE, blank.itemView.visibility)
    }

    @Test
    fun aSectionRowHiddenForABlankTitleShowsTheNextTitleItIsBoundTo() {
        val context = RuntimeEnvironment.getApplication()
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        val theme = DrawerMenuTheme(context)
        val entries = MenuItemFactory()

        val section = SectionMenuItemVH.create(LayoutInflater.from(context), list)
        // The blank title leaves itemView GONE. The next bind must set it back to VISIBLE, as it
        // must when a list reuses a holder for another section.
        section.bind(entries.createSection(NavigationSection(2, " ")), theme)
        section.bind(entries.createSection(NavigationSection(1, "Event")), theme)

        assertEquals(View.VISIBLE, section.itemView.visibility)
        assertEquals("Event", section.tvTitle!!.text.toString())
    }
}
