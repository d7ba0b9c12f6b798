/*
 * Draws the theme's listDivider drawable under every child currently laid out in a RecyclerView.
 * The constructor resolves the drawable once, and onDraw moves its bounds before each draw.
 */
package app.survey.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration : RecyclerView.ItemDecoration {
    companion object {
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
    }

    private val mDivider: Drawable?

    /**
     * Reuse the style to obtain the drawable.
     */
    private val styledAttributes: TypedArray

    /**
     * Default divider will be used.
     */
    constructor (context: Context) {
         styledAttributes = context.obtainStyledAttributes(ATTRS)
        // Index 0 is the only entry in ATTRS. The result is null when the theme has no divider,
        // and then onDraw draws nothing.
        mDivider = styledAttributes.getDrawable(0)
    }


    /**
     * Draws the horizontal divider.
     *
     * @param c - Canvas.
     * @param parent - The parent view.
     * @param state - The current state.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        val childCount = parent.childCount

        if (mDivider != null) {
            var i = 0

            while (i < childCount) {
                val child = parent.getChildAt(i)

                val params = child?.layoutParams as RecyclerView.LayoutParams
                // Each divider starts below the child's bottom margin and is as tall as the
                // drawable. For example, a bottom of 200, a margin of 8 and a 2px divider give top
                // 208 and bottom 210.
                val top = child.bottom + params.bottomMargin
                val bottom = top + mDivider.getIntrinsicHeight()

                mDivider.setBounds(left, top, right, bottom)
                mDivider.draw(c)
                i++
            }
        }
    }
}
