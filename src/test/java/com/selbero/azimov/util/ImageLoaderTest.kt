package com.selbero.azimov.util

import android.graphics.Color
import android.widget.ImageView
import com.selbero.azimov.callbacks.BooleanCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {

    @Test
    fun withoutUrlThePlaceholderShowsAndLoadingReportsFalse() {
        val imageView = ImageView(RuntimeEnvironment.getApplication())
        val results = mutableListOf<Boolean?>()
        ImageLoader.ImageRequest.of(imageView, "")
            .setPlaceholder(ColorUtils.IconType.ATTENDEE)
            .onLoaded(BooleanCallback { results.add(it) })
            .load()
        assertNotNull(imageView.drawable)
        assertEquals(listOf<Boolean?>(false), results)
    }

    @Test
    fun colorsParseWithOrWithoutHashAndBadOnesGiveNull() {
        assertEquals(Color.RED, ColorUtils.parseColor("#FF0000"))
        assertEquals(Color.RED, ColorUtils.parseColor("ff0000"))
        assertNull(ColorUtils.parseColor("not a colour"))
        assertNull(ColorUtils.parseColor(null))
    }
}
