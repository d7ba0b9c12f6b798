/*
 * Checks how CrossfadeTransition and NoneTransition hand a Coil result to a TransitionTarget; each
 * test passes an adapter over a plain ImageView and reads the view's drawable afterwards.
 * transition suspends, so the tests run it in runBlocking. A crossfade must set its image at once
 * when the result came from the memory cache or the view is not visible, and an error result must
 * land as the error drawable.
 */
package coil.s

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import coil.decode.DataSource
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.ImageResult
import coil.request.SuccessResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TransitionTest {

    private val context = RuntimeEnvironment.getApplication()
    private val request = ImageRequest.Builder(context).data("https://example.invalid/a.png").build()

    /**
     * Adapter whose success and error callbacks both just set the ImageView's drawable, so the
     * view shows whatever the transition last delivered; onStart ignores the placeholder.
     */
    private fun target(image: ImageView) = object : TransitionTarget {
        override val view: View = image
        override val drawable: Drawable? get() = image.drawable
        override fun onStart(placeholder: Drawable?) {}
        override fun onSuccess(result: Drawable) = image.setImageDrawable(result)
        override fun onError(error: Drawable?) = image.setImageDrawable(error)
    }

    /**
     * A success result in which only the drawable and its data source vary, since the data source
     * is what the first crossfade case turns on.
     */
    private fun success(drawable: Drawable, source: DataSource) =
        SuccessResult(drawable, request, ImageResult.Metadata(null, false, source, false))

    @Test
    fun crossfadeSetsAMemoryCachedImageOrOneOnAHiddenViewAtOnce() = runBlocking {
        val view = ImageView(context)
        val cached = ColorDrawable(Color.RED)
        CrossfadeTransition().transition(target(view), success(cached, DataSource.MEMORY_CACHE))
        assertSame(cached, view.drawable)

        // The view is now not visible, so even a disk result with a crossfade duration of 200 must
        // be in place when transition returns.
        view.visibility = View.INVISIBLE
        val fromDisk = ColorDrawable(Color.BLUE)
        CrossfadeTransition(200).transition(target(view), success(fromDisk, DataSource.DISK))
        assertSame(fromDisk, view.drawable)
        val error = ColorDrawable(Color.GRAY)
        CrossfadeTransition().transition(target(view), ErrorResult(error, request, IllegalStateException()))
        assertSame(error, view.drawable)
    }

    @Test
    fun noneTransitionSetsTheResultOrTheErrorImage() = runBlocking {
        val view = ImageView(context)
        val image = ColorDrawable(Color.GREEN)
        NoneTransition.transition(target(view), success(image, DataSource.NETWORK))
        assertSame(image, view.drawable)
        val error = ColorDrawable(Color.BLACK)
        NoneTransition.transition(target(view), ErrorResult(error, request, IllegalStateException()))
        assertSame(error, view.drawable)
    }

    @Test(expected = IllegalArgumentException::class)
    fun aCrossfadeNeedsAPositiveDuration() {
        CrossfadeTransition(0)
    }
}
