/*
 * Checks BitmapLoader against a KeyValueStore over an in-memory table, with PNG images written
 * straight into the value column. Loading reads them back scaled to fit a given width and height.
 * One test checks that a larger image shrinks to fit and keeps its aspect ratio, while a smaller
 * one is not enlarged; the other checks that an unknown key gives null.
 */
package app.settings

import android.content.ContentValues
import android.graphics.Bitmap
import com.selbero.azimov.content.KeyValueStore
import net.sqlcipher.database.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class BitmapLoaderTest {
    private val db = SQLiteDatabase.create(null, "").apply {
        execSQL("CREATE TABLE settings_kv (key TEXT PRIMARY KEY, value BLOB, default_value BLOB)")
    }
    private val loader = BitmapLoader(RuntimeEnvironment.getApplication(),
        KeyValueStore(db, "settings_kv", "key", "value", "default_value"))

    /**
     * Encodes a blank bitmap of the given size as PNG and stores it under the key, leaving
     * default_value null.
     */
    private fun store(key: String, width: Int, height: Int) {
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        db.insert("settings_kv", null, ContentValues().apply { put("key", key); put("value", png) })
    }

    @Test
    fun aStoredImageIsShrunkToTheWidthKeepingItsShape() {
        store("splash_logo", 400, 300)
        val bitmap = loader.loadScaledBitmap("splash_logo", 200, 100)!!
        // Fitting 400x300 into 200x100 gives a width scale of 0.5 and a height scale of 1/3; the
        // smaller one wins, so the width is 400/3 = 133.3, kept as 133, and the height is 300/3 =
        // 100.
        assertEquals(133, bitmap.width)
        assertEquals(100, bitmap.height)

        store("small_logo", 50, 40)
        // 50x40 already fits inside 200x100, so it keeps its own width rather than being enlarged.
        assertEquals(50, loader.loadScaledBitmap("small_logo", 200, 100)!!.width)
    }

    @Test
    fun aKeyNeitherStoredNorADrawableGivesNull() {
        // A key with no row in the table gives null rather than an empty bitmap.
        assertNull(loader.loadScaledBitmap("no_such_image", 200, 100))
    }
}
