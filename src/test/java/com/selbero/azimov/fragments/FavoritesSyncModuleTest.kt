/*
 * Checks that the sync module pulls the event database only once an attendee is signed in. The
 * test selects the demo-conf event and stores a permission set and a token in that event's sync
 * preferences. It then runs a sync with no sessions and expects no download flag. After it sets
 * sessions through UserManager with the app's sync key, it syncs again and polls until the
 * download flag is raised.
 */
package com.selbero.azimov.fragments

import app.info.ProductBase
import app.user.UserManager
import com.selbero.azimov.content.AppInfo
import com.selbero.azimov.content.PrefsGlobal
import com.selbero.azimov.services.SyncModule
import com.selbero.azimov.services.SyncPrefs
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class FavoritesSyncModuleTest {

    @Test
    fun theSyncButtonsModulePullsTheSignedInAttendeesDatabase() {
        RuntimeEnvironment.getApplication()
        PrefsGlobal.getInstance().putString("currentDbName", "demo-conf")
        AppInfo.reset()
        SyncPrefs.getPrefs("demo-conf").put("Sync_user_permissions", "{\"attendee_list\":1}")
        SyncPrefs.getPrefs("demo-conf").put("Sync_token", "token-7")
        val product = ProductBase.getInstance()
        val sync = product.getModule(SyncModule::class.java)

        Launcher.withBackend {
            sync.sync()
            Launcher.settle(500)
            assertFalse("nobody signed in: nothing to pull", AppInfo.getDownloadFlag())

            product.getModule(UserManager::class.java).setSessions(7L, AppInfo.getSyncKey(), emptyList())
            sync.sync()
            // The pull runs off the main thread; on a busy machine that can take several seconds.
            val until = System.currentTimeMillis() + 20_000
            // Each pass settles for 500 ms. The loop stops as soon as the flag is set or the
            // 20-second deadline passes, and the assert below turns a timeout into a failure.
            do Launcher.settle(500) while (!AppInfo.getDownloadFlag() && System.currentTimeMillis() < until)
            assertTrue(AppInfo.getDownloadFlag())
        }
    }
}
