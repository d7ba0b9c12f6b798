/*
 * Checks that EmptyView.bind fills the view its Builder made. The EmptyView starts GONE, and the
 * builder is given an old title and message. bind then receives only a title, a button label and a
 * listener, so both views must become visible with the new title and button text.
 */
package app.emptyview

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.view.emptyview.EmptyView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EmptyViewBinderTest {

    @Test
    fun bindFillsStateZeroHidingWhatIsMissing() {
        val emptyView = EmptyView(RuntimeEnvironment.getApplication())
        emptyView.visibility = View.GONE
        val view = EmptyView.Builder.forView(emptyView).setTitle("old").setMessage("old").build()

        // The subtitle and picture have no value here, so both must end up GONE, and the old
        // message must not remain.
        emptyView.bind(null, "Nothing yet", null, "Refresh", View.OnClickListener { })

        assertEquals(View.VISIBLE, emptyView.visibility)
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals("Nothing yet", view.findViewById<TextView>(ResourceIds.empty_title)!!.text.toString())
        assertEquals(View.GONE, view.findViewById<View>(ResourceIds.empty_subtitle)!!.visibility)
        assertEquals(View.GONE, view.findViewById<View>(ResourceIds.empty_picture)!!.visibility)
        assertEquals("Refresh", view.findViewById<Button>(ResourceIds.btn_utility)!!.text.toString())
    }
}
