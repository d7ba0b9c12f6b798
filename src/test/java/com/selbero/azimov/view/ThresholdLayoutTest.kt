/*
 * Checks how ThresholdLayout collapses its rows. It builds rows through the given ViewCreator and
 * keeps some of them behind a "Show all" entry. Once that entry is tapped, it builds every row.
 */
package com.selbero.azimov.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selbero.azimov.callbacks.ViewCreator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ThresholdLayoutTest {

    @Test
    fun collapsedRowsShowOnlyAfterShowAllIsTapped() {
        val context = RuntimeEnvironment.getApplication()
        val layout = ThresholdLayout(context)
        layout.setViewCreator(object : ViewCreator {
            override fun createView(pos: Int, parent: ViewGroup): View = TextView(context).apply { text = "row $pos" }
            override fun createDivider(): View = View(context)
        })
        // With counts 2 and 7, the collapsed list starts at row 2: rows 0 and 1 wait behind "Show
        // all", and rows 2 to 6 are shown.
        layout.setCounts(2, 7)
        // Only TextViews are read, which skips the plain dividers made by createDivider.
        val rows = { (0 until layout.childCount).map { layout.getChildAt(it) }.filterIsInstance<TextView>().map { it.text.toString() } }
        assertEquals(listOf("Show all", "row 2", "row 3", "row 4", "row 5", "row 6"), rows())

        // "Show all" is the first child.
        layout.getChildAt(0).performClick()
        // After the tap, all seven rows are shown and "Show all" is gone; the 7 rows plus 6
        // dividers make the 13 children counted below.
        assertEquals((0..6).map { "row $it" }, rows())
        // a divider between each two rows
        assertEquals(13, layout.childCount)
    }
}
