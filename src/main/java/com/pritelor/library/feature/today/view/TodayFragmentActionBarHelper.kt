/*
 * Drives the action bar and status bar colors for a screen drawn behind a transparent status bar.
 * onCreate stores the activity, and its setter reads the theme colors and builds the scroll
 * listener. A RecyclerView must fetch that listener through getScrollListener afterwards; a
 * listener fetched earlier does nothing. While the list scrolls, one shared ColorDrawable gains
 * alpha and the status bar follows it. Opening the drawer swaps in the opaque standard colors,
 * closing it restores the faded drawable, and onDestroy clears the activity, which installs an
 * empty listener.
 */
package com.pritelor.library.feature.today.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.Interpolator

import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.ColorUtils
import androidx.core.math.MathUtils
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView

import com.pritelor.library.feature.schedule.R
import com.selbero.azimov.content.ThemeResources

class TodayFragmentActionBarHelper(context: Context) : DrawerLayout.DrawerListener {

    var activity: FragmentActivity? = null
        set(newActivity) {
            field = newActivity
            if (newActivity != null) {
                standardStatusBarColor = newActivity.getColor(R.color.statusBar)
                actionBarColor = ThemeResources.getColor(newActivity, R.color.actionbar_bg)
                standardActionBarBg.color = actionBarColor

                scrollListener = object : RecyclerView.OnScrollListener() {
                    private val interpolator: Interpolator = FastOutSlowInInterpolator()
                    // Fading ends after three action bar heights, e.g. 504 px for a 168 px bar.
                    private var scrollRange: Int = getActionBarHeight(newActivity) * 3

                    // fades the action bar and status bar in over three action bar heights of scrolling
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // The height reads 0 until the action bar has been laid out, so the range
                        // is measured again on each scroll until it is nonzero.
                        if (scrollRange == 0) {
                            scrollRange = getActionBarHeight(newActivity) * 3
                        }
                        val scrollY = recyclerView.computeVerticalScrollOffset().toFloat()
                        // The offset is divided by the range, e.g. 252 / 504 = 0.5 before easing;
                        // once the offset passes the range, the clamp holds the result at 1, which
                        // gives alpha 255.
                        val fractionScroll = MathUtils.clamp(interpolator.getInterpolation(scrollY / scrollRange), 0f, 1f)
                        val alpha = (255 * fractionScroll).toInt()

                        // Only the alpha changes and the themed RGB stays, so the bar goes from
                        // transparent to fully opaque actionBarColor.
                        val color = ColorUtils.setAlphaComponent(actionBarColor, alpha)
                        // This mutates the drawable already installed on the action bar, which
                        // repaints it without setting a new background.
                        actionBarBg.color = color
                        newActivity.window?.statusBarColor = color
                    }
                }
            } else {
                scrollListener = EmptyScrollListener()
            }
        }
    /**
     * Shared by the scroll listener, onViewCreated and onDrawerClosed; it starts transparent, so
     * the bar is invisible at the top of the list.
     */
    private val actionBarBg = ColorDrawable(Color.TRANSPARENT)
    /**
     * Opaque background shown while the drawer is open; the activity setter replaces its color
     * with the themed one.
     */
    private val standardActionBarBg = ColorDrawable(context.getColor(R.color.actionbar_bg))

    private var actionBarColor = context.getColor(R.color.actionbar_bg)
    private var standardStatusBarColor = context.getColor(R.color.statusBar)

    private var scrollListener: RecyclerView.OnScrollListener = DefaultScrollListener()

    fun getScrollListener(): RecyclerView.OnScrollListener = scrollListener

    fun onViewCreated() {
        activity?.let {
            setActionBarBackground(it, actionBarBg)
            // Copies the drawable's current faded color, which is transparent before any scroll.
            it.window?.statusBarColor = actionBarBg.color
        }
    }

    /**
     * Prefers the platform action bar, then the support action bar, and returns 0 when neither
     * exists.
     */
    private fun getActionBarHeight(activity: FragmentActivity): Int {
        activity.actionBar?.let {
            return it.height
        }
        (activity as? AppCompatActivity)?.let {
            it.supportActionBar?.let { ab ->
                return ab.height
            }
        }
        return 0
    }

    fun onCreate(activity: FragmentActivity) {
        this.activity = activity
        val window = activity.window ?: return
        with (window.decorView) {
            // Lets content draw under the status bar, which the transparent color set below then
            // exposes.
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        window.statusBarColor = Color.TRANSPARENT
    }

    fun onDestroy() {
        activity = null
    }

    private fun setActionBarBackground(activity: FragmentActivity, drawable: Drawable) {
        (activity.actionBar)?.apply {
            setDisplayShowTitleEnabled(false)
            setBackgroundDrawable(drawable)
            elevation = 0f
        } ?: (activity as? AppCompatActivity)?.let {
            it.supportActionBar?.apply {
                setDisplayShowTitleEnabled(false)
                setBackgroundDrawable(drawable)
                elevation = 0f
            }
        }
    }

    /**
     * With the drawer closed, the faded scroll colors are restored in place of the opaque ones.
     */
    override fun onDrawerClosed(drawerView: View) {
        activity?.let {
            setActionBarBackground(it, actionBarBg)
            it.window?.statusBarColor = actionBarBg.color
        }
    }

    override fun onDrawerOpened(drawerView: View) {
        activity?.let {
            // Posting defers the switch to the opaque standard background until the drawer view's
            // queued work has run.
            drawerView.post {
                setActionBarBackground(it, standardActionBarBg)
                it.window.statusBarColor = standardStatusBarColor
            }
        }
    }

    override fun onDrawerStateChanged(newState: Int) {}

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

    /**
     * Both listeners are no-ops: Default is the initial value before any activity is set, and
     * Empty replaces the listener when the activity is cleared.
     */
    class EmptyScrollListener: RecyclerView.OnScrollListener()
    class DefaultScrollListener: RecyclerView.OnScrollListener()
}
