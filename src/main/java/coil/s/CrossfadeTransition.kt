/*
 * Crossfades a target from its current drawable to a result's drawable and suspends until the
 * animation ends. Memory-cache successes and targets whose view is not visible get the drawable
 * set directly. Cancellation or failure stops the animation before rethrowing. Equality depends
 * only on the duration.
 */
package coil.s

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import coil.drawable.CrossfadeDrawable
import coil.request.ImageResult
import coil.request.ErrorResult
import coil.request.SuccessResult
import coil.size.Scale
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class CrossfadeTransition(
  val durationMillis: Int = 100,
) : Transition {
  init {
    // A zero or negative duration throws IllegalArgumentException at construction, so every
    // instance holds a positive duration.
    require(durationMillis > 0) { "durationMillis must be > 0." }
  }

  override suspend fun transition(
    target: TransitionTarget,
    result: ImageResult,
  ) {
    // A successful result whose data source is MEMORY_CACHE is set directly, with no crossfade.
    if (result is SuccessResult && result.metadata.dataSource == coil.decode.DataSource.MEMORY_CACHE) {
      target.onSuccess(result.drawable)
      return
    }
    // INVISIBLE or GONE views get the final drawable unanimated; a result that is neither success
    // nor error leaves the target unchanged.
    if (target.view.visibility != View.VISIBLE) {
      when (result) {
        is SuccessResult -> target.onSuccess(result.drawable)
        is ErrorResult -> target.onError(result.drawable)
      }
      return
    }
    val drawable = target.drawable
    // Non-ImageView targets default to FILL; an ImageView using FIT_CENTER, for example, yields
    // FIT through scaleOf.
    val scale = (target.view as? ImageView)?.let(::scaleOf) ?: Scale.FILL
    val animatable =
      CrossfadeDrawable(
        drawable,
        result.drawable,
        scale,
        durationMillis,
        (result is SuccessResult && result.metadata.isPlaceholderMemoryCacheKeyPresent).not(),
      )
    try {
      // The end callback is registered before the target receives the drawable, and the coroutine
      // resumes only from onAnimationEnd.
      suspendCancellableCoroutine<Unit> { continuation ->
        animatable.registerAnimationCallback(
          object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
              // Unregistering first means a later end event cannot resume the already-resumed
              // continuation again.
              animatable.unregisterAnimationCallback(this)
              continuation.resume(Unit)
            }
          },
        )
        if (result is SuccessResult) {
          target.onSuccess(animatable)
        }
        if (result is ErrorResult) {
          target.onError(animatable)
        }
      }
    } catch (throwable: Throwable) {
      // Stop the crossfade when the coroutine fails or is cancelled.
      animatable.stop()
      throw throwable
    }
  }

  override fun equals(other: Any?): Boolean {
    return this === other ||
      other is CrossfadeTransition &&
      durationMillis == other.durationMillis
  }

  override fun hashCode(): Int = durationMillis.hashCode()

  override fun toString(): String = "CrossfadeTransition(durationMillis=$durationMillis)"
}

/** The scale an ImageView's scale type asks for, as coil reads it for its own ImageViews. */
private fun scaleOf(view: ImageView): Scale = when (view.scaleType) {
  ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_CENTER,
  ImageView.ScaleType.FIT_END, ImageView.ScaleType.CENTER_INSIDE -> Scale.FIT
  else -> Scale.FILL
}
