/*
 * Launches the terms of service route against the test backend and confirms that no agreement is
 * stored. It then clicks agree on the TosFragment in the master frame and checks that the
 * agreement flag is now stored in AppPreferences.
 */
package app.screen.tos

import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.R
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.content.AppPreferences
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class TosRouteTest {

    /**
     * Reinitializing after each test keeps a stored agreement from carrying into later tests in
     * the same process.
     */
    @After
    fun reopenThePreferences() {
        AppPreferences.reinitialize()
    }

    @Test
    fun agreeingOnTheTermsScreenRecordsTheAgreement() {
        Launcher.withBackend {
            val activity = Launcher.launch("/terms_of_service") as FragmentActivity
            val terms = activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) as TosFragment
            // The read defaults to false when the key is absent, so a fresh run must see false
            // here.
            assertFalse(AppPreferences.getInstance().get(TosUseCase.KEY_AGREED, false))
            terms.requireView().findViewById<Button>(R.id.btn_agree).performClick()
            // Gives the click's work time to run before the preference is read back.
            Launcher.settle(500)
            assertTrue(AppPreferences.getInstance().get(TosUseCase.KEY_AGREED, false))
        }
    }
}
