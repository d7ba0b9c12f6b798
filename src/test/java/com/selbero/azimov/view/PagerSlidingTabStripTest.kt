/*
 * Checks that PagerSlidingTabStrip builds one tab for each ViewPager page, using the adapter's
 * titles. It also checks that tapping a tab moves the pager, and that the page change is passed on
 * to the listener set on the strip.
 */
package com.selbero.azimov.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PagerSlidingTabStripTest {

    /**
     * A minimal adapter: each page is a blank View added to the container, so isViewFromObject can
     * compare the view and the object by identity.
     */
    private class Pages(private val titles: List<String>) : PagerAdapter() {
        override fun getCount() = titles.size
        override fun getPageTitle(position: Int) = titles[position]
        override fun isViewFromObject(view: View, obj: Any) = view === obj
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            View(container.context).also { container.addView(it) }
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
    }

    @Test
    fun oneTabPerPageAndATapShowsItsPage() {
        val context = RuntimeEnvironment.getApplication()
        val pager = ViewPager(context).apply { adapter = Pages(listOf("Today", "Tomorrow", "Later")) }
        val strip = PagerSlidingTabStrip(context)
        val selected = mutableListOf<Int>()
        // The listener is set before setViewPager, and the strip is expected to pass the pager's
        // page selections on to it.
        strip.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selected.add(position)
            }
        })
        strip.setViewPager(pager)

        assertEquals(3, strip.tabCount)
        // Tab titles are shown in upper case.
        assertEquals("TOMORROW", (strip.getTab(1) as TextView).text.toString())
        // Tapping the third tab selects page 2, and the listener is expected to hear about it
        // exactly once.
        strip.getTab(2).performClick()
        assertEquals(2, pager.currentItem)
        assertEquals(listOf(2), selected)
    }
}
