/*
 * Checks that TabSwitcher keeps exactly one tab selected, reports that tab's int value, and calls
 * its listener for a tap.
 */
package com.selbero.azimov.view

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TabSwitcherTest {

    @Test
    fun aTappedTabIsTheOnlySelectedOneAndGivesItsValue() {
        val switcher = TabSwitcher(RuntimeEnvironment.getApplication())
        val told = mutableListOf<Int>()
        switcher.setOnTabSelectedListener(TabSwitcher.OnTabSelectedListener { _, value -> told.add(value) })
        switcher.addTab(-1, "All", true)
        switcher.addTab(5, "5 km", false)
        // The tab added with true is selected from the start, and adding it does not call the
        // listener, since told holds only 5 below.
        assertEquals(-1, switcher.selectedValue)

        switcher.getChildAt(1).performClick()
        assertEquals(5, switcher.selectedValue)
        // Selecting tab 1 clears the selection of the tab that was selected before.
        assertEquals(false, switcher.getChildAt(0).isSelected)
        assertEquals(listOf(5), told)
    }
}
