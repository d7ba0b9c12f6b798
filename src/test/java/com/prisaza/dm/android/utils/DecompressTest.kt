/*
 * Builds a real zip whose one entry holds 20000 bytes of seeded random data. It keeps only the
 * first half of the file and expects Decompress.unzip to return false for that cut archive.
 */
package com.prisaza.dm.android.utils

import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.file.Files
import java.util.Random
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class DecompressTest {

    @Test
    fun aPackageCutOffInsideAnEntryDoesNotUnzip() {
        val folder = Files.createTempDirectory("map").toFile()
        val bytes = File(folder, "map.zip").apply {
            ZipOutputStream(outputStream()).use {
                it.putNextEntry(ZipEntry("mapdata/query_db.sqlite3"))
                // Random bytes barely compress, so halving the file cuts inside this entry's data.
                // The fixed seed 7 makes every run cut in the same place.
                it.write(ByteArray(20000).also { data -> Random(7).nextBytes(data) })
                it.closeEntry()
            }
        }.readBytes()
        // copyOf(bytes.size / 2) keeps the leading half and drops the rest, including the zip's
        // trailing directory.
        val cut = File(folder, "cut.zip").apply { writeBytes(bytes.copyOf(bytes.size / 2)) }

        assertFalse(Decompress(RuntimeEnvironment.getApplication(), cut.path, File(folder, "out").path).unzip())
    }
}
