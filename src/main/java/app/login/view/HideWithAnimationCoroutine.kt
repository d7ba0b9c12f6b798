package app.login.view

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Coroutines extension method for hiding a view.
 *
 * This method provides a suspending API for the asynchronous task of hiding a view using an animation.
 *
 */
internal suspend fun View.hideWithAnimation(delay: Long) {
    // Returns at once when not VISIBLE, so a hidden or gone view is never animated and never
    // suspends.
    if (visibility == View.VISIBLE) {
        // Suspends until the listener resumes the continuation when the animation ends.
        suspendCoroutine<Unit> { continuation ->
            val animation= TranslateAnimation(0.0F, -width.toFloat(), 0.0F, 0.0F).apply {
                duration=delay
                fillBefore=true
                // The listener sets the view INVISIBLE and resumes once the animation finishes.
                setAnimationListener(HideAnimationListener(this@hideWithAnimation, continuation))
            }

        startAnimation(animation)
        }
    }
}

/**
 * Must resume exactly once; onAnimationEnd is the only place this happens.
 */
private class HideAnimationListener(
    private val view: View,
    private val continuation: Continuation<Unit>
) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) = Unit

    override fun onAnimationStart(animation: Animation?) = Unit

    override fun onAnimationEnd(animation: Animation?) {
        // INVISIBLE keeps the view's space, so the layout does not shift after it slides out.
        view.visibility = View.INVISIBLE
        continuation.resume(Unit)
    }
}
