/*
 * Drives the app's map screen under Robolectric against the test backend. Each test picks an
 * indoor region as a user would and checks what the TelroLin indoor map shows. The tests cover
 * showing the map view, picking levels and returning to the centre, installing a newer map from
 * the server, and the find-me dialogs with location, Bluetooth or network off. They also cover the
 * region's venue picker and paging through a route across two floors. Backend settings are changed
 * before openIndoorMap opens the region, and Launcher.settle lets queued work finish before each
 * check. The find and findText helpers search the fragment and view trees.
 */
package app.telrolin

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.lanbemex.LanbeMexSettings
import app.lanbemex.map.MapFragment
import backend.BackendServer
import com.prisaza.dm.android.mapsdk.MapView
import com.prisaza.dm.android.utils.TelroLin
import com.pritelor.lanbemex.view.widget.LevelSelector
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.content.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class TelroLinRouteTest {

    /** Opens /map and picks the indoor region from its region list, as a user does: the indoor map's screen. */
    private fun openIndoorMap(): MapFragment {
        // The /map route launches the activity whose header button opens the region list.
        val activity = Launcher.launch("/map") as FragmentActivity
        activity.findViewById<View>(ResourceIds.map_header_change).performClick()
        Launcher.settle()
        // The region list is a dialog fragment, so its rows live in the dialog's own window, not
        // in the activity's views. The click listener sits on the row holding the region name, so
        // the parent of the matched text is clicked.
        val regions = activity.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment
        (findText(regions.dialog!!.window!!.decorView, "Harbour Hall")!!.parent as View).performClick()
        // The longer settle gives the indoor map time to load before the fragments are searched.
        Launcher.settle(8000)
        // The MapFragment may be nested in other fragments, so find also searches child managers.
        return find(activity.supportFragmentManager)!!
    }

    @Test
    fun anIndoorRegionPickedOnTheMapShowsItsDownloadedIndoorMap() {
        Launcher.withBackend {
            val view = openIndoorMap().requireView()
            // Picking the indoor region shows map_view and hides ev_map.
            assertEquals(View.VISIBLE, view.findViewById<View>(app.lanbemex.R.id.map_view).visibility)
            assertEquals(View.GONE, view.findViewById<View>(app.lanbemex.R.id.ev_map).visibility)
        }
    }

    @Test
    fun theIndoorMapsLevelsArePickedAndItsCentreBringsBackTheCentreVenuesFloor() {
        Launcher.withBackend {
            val view = openIndoorMap().requireView()
            val config = LanbeMexSettings()
            val selector = view.findViewById<LevelSelector>(app.lanbemex.R.id.level_selector)
            val level = selector.findViewById<TextView>(com.pritelor.lanbemex.R.id.txt_level)
            // Opening the level selector shows its levels in a popup window.
            selector.performClick()
            Launcher.settle(500)
            val rows = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as RecyclerView
            // RecyclerView creates its child rows only during layout, so the popup list is
            // measured and laid out at a fixed size before its rows are read.
            rows.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            rows.layout(0, 0, 400, 800)
            // The rows list the upper level first: title 1, then title 0.
            assertEquals(listOf(config.getTitleAt(1), config.getTitleAt(0)), (0 until rows.childCount).map { (rows.getChildAt(it) as TextView).text.toString() })

            // Picking the first row, level 1, puts that level's subtitle on the selector.
            rows.getChildAt(0).performClick()
            Launcher.settle(1000)
            assertEquals(config.getSubtitleAt(1), level.text.toString())
            // the region's centre is the Main Hall, on the ground floor
            view.findViewById<View>(app.lanbemex.R.id.tv_center).performClick()
            Launcher.settle(1000)
            // After the centre button, the selector is back on level 0.
            assertEquals(config.getSubtitleAt(0), level.text.toString())
        }
    }

    @Test
    fun aNewerMapOnTheServerIsInstalledWhenTheRegionOpensAgain() {
        Launcher.withBackend {
            val context = RuntimeEnvironment.getApplication()
            openIndoorMap()
            // The first opening installs exactly one map, whose creation date is the server's.
            val served = TelroLin.getInstalledMaps(context).single().creationDate
            // the map installed on the device is a day older than the server's
            TelroLin.saveInstalledMaps(context, TelroLin.getInstalledMaps(context).onEach { it.creationDate -= 86_400_000L })

            // Opening the region again finds the server's map newer than the installed one and
            // installs it.
            openIndoorMap()
            // The older entry is kept, and the served one is added after it.
            assertEquals(listOf(served - 86_400_000L, served), TelroLin.getInstalledMaps(context).map { it.creationDate })
        }
    }

    @Test
    fun findMeWithLocationTurnedOffShowsTheLocationServicesDialog() {
        Launcher.withBackend {
            val map = openIndoorMap()
            // Location is turned off after the map has opened, just before find-me is tapped.
            Settings.Secure.putInt(map.requireContext().contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF)
            map.requireView().findViewById<View>(app.lanbemex.R.id.tv_find_me).performClick()
            Launcher.settle()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertNotNull("no location error dialog", dialog)
            assertTrue(dialog.isShowing)
            // The message is the location-services-disabled string.
            assertEquals(map.getString(app.lanbemex.StringResources.SEMANTICS_lanbemex_location_error_service_disabled),
                org.robolectric.Shadows.shadowOf(dialog).message.toString())
            // The positive button closes the dialog.
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            Launcher.settle(500)
            assertFalse(dialog.isShowing)
        }
    }

    @Test
    fun findMeWithBluetoothTurnedOffShowsTheBeaconsDialog() {
        Launcher.withBackend { backend ->
            findMeWithBeacons(backend, bluetooth = false)
            // Beacons were set up with Bluetooth off just above, before the map opens.
            val map = openIndoorMap()

            // The beacons need Bluetooth: with it off their dialog asks to turn them on
            map.requireView().findViewById<View>(app.lanbemex.R.id.tv_find_me).performClick()
            Launcher.settle()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals(LanbeMexSettings().countryCode, shadowOf(dialog).message.toString())
            // The negative button also closes the dialog.
            dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
            Launcher.settle(500)
            assertFalse(dialog.isShowing)
        }
    }

    @Test
    fun findMeWithInternetTurnedOffShowsTheNoInternetDialog() {
        Launcher.withBackend { backend ->
            findMeWithBeacons(backend, bluetooth = true)
            val map = openIndoorMap()

            // Beacons and Bluetooth on: with the network off the find-me's dialog says so
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
            // The active network was set to null just above, so the device looks offline when
            // find-me is tapped.
            map.requireView().findViewById<View>(app.lanbemex.R.id.tv_find_me).performClick()
            Launcher.settle()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertNotNull("no internet error dialog", dialog)
            assertEquals(LanbeMexSettings().subtitle, shadowOf(dialog).message.toString())
        }
    }

    @Test
    fun theVenuePickerOfTheIndoorRegionListsItsVenuesOnly() {
        Launcher.withBackend {
            openIndoorMap()
            // The picker route takes the region id as a query parameter. The indoor map was opened
            // first in the same run.
            val picker = Launcher.launch("/lanbemex_venue_picker?map_region_id=1&is_to=true")
            val text = Launcher.screenText(picker)
            assertTrue(text.toString(), text.contains("Main Hall"))
            assertTrue(text.contains("Room Atlas"))
            // A venue outside region 1 is absent from the list.
            assertFalse(text.contains("Garden Terrace"))
        }
    }

    @Test
    fun directionsFromAPickedVenueToOneOnTheOtherFloorPageThroughTheirStepsAndTheLift() {
        Launcher.withBackend { backend ->
            // without find-me the directions start from a venue picked
            backend.data.settings["CONFIG_lanbemex_find_my_location"] = "false"
            // With find-me off, as set just above, the directions need a start venue picked by
            // hand.
            val map = openIndoorMap()
            val activity = map.requireActivity()
            val view = map.requireView()
            // a tap on Room Atlas (first floor) shows its card, whose directions plan the way there
            val mapView = view.findViewById<MapView>(app.lanbemex.R.id.map_view)
            mapView.onSingleTap(longArrayOf(2), doubleArrayOf(9.9665, 53.5463, 4.0))
            Launcher.settle(1000)
            // rl_navigation on the venue card opens the directions form.
            view.findViewById<View>(com.pritelor.lanbemex.R.id.rl_navigation).performClick()
            Launcher.settle(1000)
            // from Main Hall (ground floor), picked in the venue picker
            view.findViewById<View>(com.pritelor.lanbemex.R.id.et_start).performClick()
            Launcher.settle(1000)
            // The start field opens the venue picker as a separate activity, which startedFor
            // returns.
            val picker = Launcher.startedFor(activity)!!
            var row: View = findText(picker.window.decorView, "Main Hall")!!
            // The venue name itself has no listener, so the search climbs ancestors until one has
            // a click listener.
            while (!row.hasOnClickListeners()) row = row.parent as View
            row.performClick()
            // Finishing the picker returns to the map with Main Hall as the start.
            Launcher.finished(picker)
            // the route is drawn, through the lift to the first floor
            assertEquals(listOf(0, 1), mapView._routingPath.mapRouteInfo.pathPoints.map { it.floor }.distinct())

            // The start button begins step-by-step guidance on step 1.
            view.findViewById<View>(com.pritelor.lanbemex.R.id.tv_start_button).performClick()
            Launcher.settle(1000)
            val indicator = view.findViewById<TextView>(com.pritelor.lanbemex.R.id.tv_step_indicator)
            // Step 1 is read as shown. For each later step, next is tapped first, so seven
            // readings cover steps 1 to 7 and leave the screen on the last step.
            val steps = (1..7).map { step ->
                if (step > 1) view.findViewById<View>(com.pritelor.lanbemex.R.id.iv_next_step).performClick()
                Launcher.settle(1000)
                indicator.text.toString() to Launcher.screenText(activity)
            }
            // The indicator counts every step out of 7.
            assertEquals((1..7).map { "$it of 7" }, steps.map { it.first })
            // the fourth step takes the lift up
            assertTrue(steps[3].second.toString(), steps[3].second.contains(LanbeMexSettings().emailAddress))
            // One tap on previous from the last step returns to step 6.
            view.findViewById<View>(com.pritelor.lanbemex.R.id.iv_previous_step).performClick()
            Launcher.settle(1000)
            assertEquals("6 of 7", indicator.text.toString())
        }
    }

    /** Find-me by beacons switched on (location on and allowed, beacons enabled), with Bluetooth on or off. */
    private fun findMeWithBeacons(backend: BackendServer, bluetooth: Boolean) {
        // Backend settings turn on find-me by beacons and beacons in general.
        backend.data.settings["CONFIG_lanbemex_find_my_location_with_beacon"] = "true"
        backend.data.settings["CONFIG_beacon_all_enable"] = "true"
        val application = RuntimeEnvironment.getApplication()
        // On the device side, fine location is granted, Bluetooth LE is present, location is on
        // and the beacon preference is set, so only Bluetooth varies between callers.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(application.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(application.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        AppPreferences.getInstance().putBoolean("com.pritelor.beacon.PREF_KEY_ENABLED", true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetooth)
    }

    /**
     * Searches depth-first over each manager's fragments and their child managers. Returns the
     * first MapFragment met, or null if there is none.
     */
    private fun find(manager: FragmentManager): MapFragment? {
        for (fragment: Fragment in manager.fragments) {
            if (fragment is MapFragment) return fragment
            find(fragment.childFragmentManager)?.let { return it }
        }
        return null
    }

    /**
     * Searches depth-first over the view tree in child order. The whole text must equal the given
     * string, and the first match wins.
     */
    private fun findText(view: View, text: String): TextView? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
