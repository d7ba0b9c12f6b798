/*
 * Keeps three guidelines clear of a display cutout by giving each the larger of its configured
 * inset and the cutout's safe inset on that side, then consumes the insets.
 */
package app.login.view

import android.view.View
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import kotlin.math.max

internal class InsetsCutoutListener(
    private val guidelineStart: Guideline,
    private val guidelineStartInset: Int,
    private val guidelineTop: Guideline,
    private val guidelineTopInset: Int,
    private val guidelineEnd: Guideline,
    private val guidelineEndInset: Int
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View?, insets: WindowInsetsCompat): WindowInsetsCompat {
        // With no cutout the guidelines stay where they are, but the insets are still consumed.
        insets.displayCutout?.let { cutout ->
            guidelineStart.setGuidelineBegin(
                max(guidelineStartInset, cutout.safeInsetLeft)
            )
            // For example, an inset of 16 and a safe top inset of 80 put the top guideline 80
            // pixels down.
            guidelineTop.setGuidelineBegin(
                max(guidelineTopInset, cutout.safeInsetTop)
            )
            guidelineEnd.setGuidelineEnd(
                max(guidelineEndInset, cutout.safeInsetRight)
            )
        }

        // The cutout and system window insets are consumed here, so they are not applied again.
        return insets.consumeDisplayCutout().consumeSystemWindowInsets()
    }
}
