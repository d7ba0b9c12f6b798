/*
 * Checks that calling initView a second time replaces the check list instead of adding to it.
 * Neither the rows nor the view's own content may double, and a selected id from the first setup
 * must be dropped.
 */
package com.pritelor.library.feature.filters.view.widget

import android.widget.LinearLayout
import app.filter.category.FilterTreeItem
import app.filters.mvi.style.DefaultFilterStyle
import com.pritelor.library.feature.schedule.R
import filter.strings.FilterStrings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CheckListFilterViewTest {

    private val context = RuntimeEnvironment.getApplication()

    /** A filter view set up again shows and reports the new items only. */
    @Test
    fun aViewSetUpAgainHoldsOnlyTheNewItems() {
        val view = CheckListFilterView(context)
        val style = DefaultFilterStyle(context)
        view.initView("Tracks", FilterStrings(), style, listOf(FilterTreeItem("1", "Mobile"), FilterTreeItem("2", "Web")), null)
        // The second setup carries only id "3", while ids "1" and "2" came from the first.
        view.initView("Tracks", FilterStrings(), style, listOf(FilterTreeItem("3", "Data")), null)
        assertEquals(1, view.findViewById<LinearLayout>(R.id.ll_check_list).childCount)
        // A count of one here shows that the view's layout was not inflated into it a second time.
        assertEquals(1, view.childCount)
        view.updateValue(listOf("1", "3"))
        // Id "1" belonged only to the first setup, so selecting "1" and "3" must report just "3".
        assertEquals(listOf("3"), view.selectionOutput.blockingFirst())
    }
}
