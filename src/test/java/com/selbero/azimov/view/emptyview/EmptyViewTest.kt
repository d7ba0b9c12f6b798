/*
 * Checks how EmptyView handles its states. Builders attach a view to a state id, and setState
 * shows the view for that state while hiding the others. The first builder names no state, while
 * the second binds its view to state -1. The loading state gets a progress wheel without any
 * builder.
 */
package com.selbero.azimov.view.emptyview

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.selbero.azimov.ResourceIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmptyViewTest {

    @Test
    fun builtStatesShowOneAtATimeAndLoadingHasAWheel() {
        val emptyView = EmptyView(RuntimeEnvironment.getApplication())
        // forView is called without a state, and this is the view that is hidden once state -1 is
        // set.
        val empty = EmptyView.Builder.forView(emptyView).setTitle("No sessions").build()
        val error = EmptyView.EmptyViewBuilder.from(emptyView).state(-1)
            .setTitle("Failed").setMessage("Try again").setButton(View.OnClickListener { }, "Retry").build()

        // Switching to -1 shows the error view and hides the other one.
        emptyView.setState(-1)
        assertEquals(View.GONE, empty.visibility)
        assertEquals(View.VISIBLE, error.visibility)
        // A message set on the builder appears in the subtitle view, and a button title makes the
        // utility button visible.
        assertEquals("Try again", error.findViewById<TextView>(ResourceIds.empty_subtitle)!!.text.toString())
        assertEquals(View.VISIBLE, error.findViewById<View>(ResourceIds.btn_utility)!!.visibility)
        // no message and no button title: both hidden
        assertEquals(View.GONE, empty.findViewById<View>(ResourceIds.empty_subtitle)!!.visibility)
        assertEquals(View.GONE, empty.findViewById<View>(ResourceIds.btn_utility)!!.visibility)

        emptyView.setState(EmptyView.STATE_LOADING)
        // No builder is used for the loading state, yet getViewForState gives a ProgressBar for
        // it.
        assertTrue(emptyView.getViewForState(EmptyView.STATE_LOADING) is ProgressBar)
        // Showing the loading state hides the earlier error view.
        assertEquals(View.GONE, error.visibility)
    }
}
