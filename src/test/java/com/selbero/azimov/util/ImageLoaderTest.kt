/*
 * Tests ImageLoader's request builder when no URL is given, and tests ColorUtils' colour parsing.
 * Before each test, a private static Glide field is reset through reflection, so the request path
 * can reach Glide in a process shared with earlier tests.
 */
package com.selbero.azimov.util

import android.graphics.Color
import android.widget.ImageView
import com.selbero.azimov.callbacks.BooleanCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {

    /**
     * Glide 4.12 leaves its static "initializing" flag set when a start-up's background Glide.get
     * (SponsorshipInitializer) is cut off by the end of an earlier test in this process; a device
     * process never ends that way, so the flag is cleared here.
     */
    @Before
    fun clearGlideInitialisingFlag() {
        // setBoolean with a null receiver writes the static field, and isAccessible lets
        // reflection get past its private modifier.
        com.bumptech.glide.Glide::class.java.getDeclaredField("isInitializing")
            .apply { isAccessible = true }.setBoolean(null, false)
    }

    @Test
    fun withoutUrlThePlaceholderShowsAndLoadingReportsFalse() {
        val imageView = ImageView(RuntimeEnvironment.getApplication())
        val results = mutableListOf<Boolean?>()
        // An empty URL is the case under test: the placeholder is expected to be drawn and the
        // callback to receive false.
        ImageLoader.ImageRequest.of(imageView, "")
            .setPlaceholder(ColorUtils.IconType.ATTENDEE)
            .onLoaded(BooleanCallback { results.add(it) })
            .load()
        // This check runs right after load(), so the placeholder has to be in place by the time
        // load() returns.
        assertNotNull(imageView.drawable)
        // The callback is expected exactly once, with false.
        assertEquals(listOf<Boolean?>(false), results)
    }

    @Test
    fun colorsParseWithOrWithoutHashAndBadOnesGiveNull() {
        assertEquals(Color.RED, ColorUtils.parseColor("#FF0000"))
        // The leading # is optional.
        assertEquals(Color.RED, ColorUtils.parseColor("ff0000"))
        assertNull(ColorUtils.parseColor("not a colour"))
        // A null input gives null, the same as text that is not a colour.
        assertNull(ColorUtils.parseColor(null))
    }
}
