package app.login.view

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Coroutines extension method for showing a view.
 *
 * This method provides a suspending API for the asynchronous task of showing a view using an animation.
 *
 */
internal suspend fun View.showWithAnimation(delay: Long) {
    // Returns at once when already VISIBLE, so a shown view never replays the animation.
    if (visibility != View.VISIBLE) {
        suspendCoroutine<Unit> { continuation ->
            visibility = View.VISIBLE

            // Starts one full view width to the right and slides in to its resting position.
            TranslateAnimation(width.toFloat(), 0.0F, 0.0F, 0.0F).apply {
                duration = delay
                fillBefore = true
                // Setting VISIBLE before starting the animation lets the slide-in be seen.
                setAnimationListener(ShowAnimationListener(continuation))
            }.also(::startAnimation)
        }
    }
}

private class ShowAnimationListener(
    private val continuation: Continuation<Unit>
) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) = Unit

    override fun onAnimationStart(animation: Animation?) = Unit

    /**
     * Unlike the hide listener, this leaves visibility alone, because it was set before the
     * animation started.
     */
    override fun onAnimationEnd(animation: Animation?) {
        continuation.resume(Unit)
    }
}
