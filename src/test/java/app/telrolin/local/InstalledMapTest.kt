/*
 * Checks that a map unpacked into a temporary folder is installed by copying it into the app's
 * installed path. It then checks that the local source finds it only when customer, project and
 * creation date all agree, and that a customer name leading out of the maps folder is refused.
 * Each test builds its map with unpackedMap and must call installMap before any lookup.
 */
package app.telrolin.local

import android.content.Context
import app.lanbemex.data.TelroLinResult
import app.telrolin.domain.MapProject
import com.prisaza.dm.android.utils.TelroLin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class InstalledMapTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Builds a live map whose source folder is a fresh temporary directory holding only
     * map_resources.plist, so the copy can be checked through that one file.
     */
    private fun unpackedMap(customer: String, project: String, created: Long) = TelroLin(context).apply {
        customerName = customer
        projectName = project
        creationDate = created
        isLive = true
        sourcePath = Files.createTempDirectory("map").toFile().also {
            File(it, "map_resources.plist").writeText("<plist/>")
        }.absolutePath
    }

    @Test
    fun installedMapIsCopiedAndFoundByItsProject() {
        val map = unpackedMap("acme", "hall", 1000L)

        assertTrue(map.installMap(context))
        assertTrue(File(map.getInstalledPath(context), "map_resources.plist").exists())

        val found = DefaultLocalTelroLinSource()
            .getTelroLin(MapProject("http://maps.test", "acme", "hall", 1000L, true)).blockingGet()
        assertEquals("hall", (found as TelroLinResult.Success).map.projectName)
    }

    @Test
    fun mapWithAnotherCreationDateIsNotTaken() {
        unpackedMap("acme", "hall", 1000L).installMap(context)

        // blockingGet rethrows the source's error, and an IllegalArgumentException is unchecked,
        // so it comes out unwrapped and runCatching keeps it.
        val failure = runCatching {
            DefaultLocalTelroLinSource()
                .getTelroLin(MapProject("http://maps.test", "acme", "hall", 2000L, true)).blockingGet()
        }.exceptionOrNull()

        assertTrue(failure is IllegalArgumentException)
    }

    @Test
    fun mapNamedOutsideTheMapsFolderIsNotInstalled() {
        val map = unpackedMap("../../elsewhere", "hall", 1000L)

        assertFalse(map.installMap(context))
        assertTrue(TelroLin.getInstalledMaps(context).isEmpty())
    }
}
