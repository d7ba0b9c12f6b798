package coil.s

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import coil.k.a
import coil.p.ImageResult
import coil.p.f_2
import coil.p.m_2
import coil.util.e_2
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class CrossfadeTransition(
  val durationMillis: Int = 100,
) : Transition {
  init {
    // A zero or negative duration is rejected when the object is built, so every crossfade runs
    // for a positive time.
    require(durationMillis > 0) { "durationMillis must be > 0." }
  }

  override suspend fun transition(
    target: TransitionTarget,
    result: ImageResult,
  ) {
    // A successful result whose c().a() is MEMORY_CACHE is set directly, with no crossfade.
    if (result is m_2 && result.c().a() == coil.j.b.MEMORY_CACHE) {
      target.a(result.a())
      return
    }
    // A view that isn't visible gets the final drawable at once, because an animation there would
    // not be seen.
    if (target.view.visibility != View.VISIBLE) {
      when (result) {
        is m_2 -> target.a(result.a())
        is f_2 -> target.b(result.a())
      }
      return
    }
    val drawable = target.b()
    val scale = (target.view as? ImageView)?.let(e_2::a) ?: coil.q.f_2.FILL
    val animatable =
      a(
        drawable,
        result.a(),
        scale,
        durationMillis,
        (result is m_2 && result.c().b()).not(),
      )
    try {
      suspendCancellableCoroutine<Unit> { continuation ->
        animatable.a(
          object : g.u.a.a.b.a() {
            // The listener unregisters itself before resuming, so a second end callback can't
            // resume the continuation again, which would throw.
            override fun a(drawable: Drawable?) {
              animatable.b(this)
              continuation.resume(Unit)
            }
          },
        )
        if (result is m_2) {
          target.a(animatable)
        }
        if (result is f_2) {
          target.b(animatable)
        }
      }
    } catch (throwable: Throwable) {
      // Stop the crossfade when the coroutine fails or is cancelled.
      animatable.stop()
      // Rethrown so cancellation and failures still reach the caller.
      throw throwable
    }
  }

  /**
   * Equality depends only on durationMillis, which matches hashCode.
   */
  override fun equals(other: Any?): Boolean {
    return this === other ||
      other is CrossfadeTransition &&
      durationMillis == other.durationMillis
  }

  override fun hashCode(): Int = durationMillis.hashCode()

  override fun toString(): String = "CrossfadeTransition(durationMillis=$durationMillis)"
}
