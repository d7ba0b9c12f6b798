/*
 * Checks that DotIndicatorView follows a ViewPager. setViewPager builds one ImageView dot for each
 * adapter page and marks the current page's dot with the selected drawable. Clicking a dot moves
 * the pager, and the dots are rebuilt when the adapter reports a change. Pages is a small adapter
 * whose count the test can change, and selected reads back through the Robolectric shadow which
 * dots show the selected drawable.
 */
package com.pritelor.core.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.selbero.azimov.DrawableRes
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DotIndicatorViewTest {

    /**
     * pages is mutable so the test can grow the adapter and then call notifyDataSetChanged.
     */
    private class Pages(var pages: Int) : PagerAdapter() {
        override fun getCount() = pages
        override fun isViewFromObject(view: View, item: Any) = view === item
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            View(container.context).also { container.addView(it) }
        override fun destroyItem(container: ViewGroup, position: Int, item: Any) =
            container.removeView(item as View)
    }

    private fun selected(indicator: DotIndicatorView): List<Int> = (0 until indicator.childCount).filter {
        // Relies on the shadow recording the resource id each dot's drawable was created from.
        shadowOf((indicator.getChildAt(it) as ImageView).drawable).createdFromResId == DrawableRes.dot_indicator_selected
    }

    @Test
    fun aDotAPageFollowsThePagerAndTakesItToItsPage() {
        val context = RuntimeEnvironment.getApplication()
        val pages = Pages(3)
        val pager = ViewPager(context).apply { adapter = pages }
        val indicator = DotIndicatorView(context)
        indicator.setViewPager(pager)
        assertEquals(3, indicator.childCount)
        assertEquals(listOf(0), selected(indicator))

        indicator.getChildAt(2).performClick()
        assertEquals(2, pager.currentItem)
        assertEquals(listOf(2), selected(indicator))

        // A page added to the pager's adapter adds its dot.
        pages.pages = 4
        pages.notifyDataSetChanged()
        assertEquals(4, indicator.childCount)
        // After the rebuild the selection stays on page 2, so the new dots follow the pager's
        // current item instead of going back to the first.
        assertEquals(listOf(2), selected(indicator))
    }
}
