/*
 * Defers thumbnail loading while list views are bound faster than a measured baseline rate.
 * onBindView feeds timing samples into the baseline, and onNewView updates a smoothed interval,
 * then either drains queued requests or schedules a drain on the main looper. deferThumbnail
 * either loads at once through ImageLoader or queues a request for the image view. A queued
 * request is applied only if the view's tag still equals the request's tag, so recycled views skip
 * stale images. onGetView sets isFastScrolling once and nothing in the class clears it.
 */
package com.selbero.azimov.adapter

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import com.selbero.azimov.util.ImageLoader
import java.lang.ref.WeakReference

/**
 * Helper for an adapter which shows images, it will defer populating the
 * thumbnail while the user is scrolling quickly.
 */
class DeferredPopulateThumbnailAdapter {

    /**
     * Message 0 arrives when no onNewView call has rescheduled it within twice the baseline;
     * clearing computedInitialBaseline makes deferThumbnail load directly until binding is fast
     * again.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    computedInitialBaseline = false
                    drain()
                }
            }
        }
    }

    /**
     * Interval between onNewView calls in ms, smoothed by averaging each new gap with the previous
     * value.
     */
    private var bindRate: Long = 0

    private var baselineSum: Long = 0

    private var baselineCount = 0

    private var baseline: Long = 0

    private var isFastScrolling: Boolean = false

    private var computedInitialBaseline: Boolean = false

    private var lastBindTime: Long = System.currentTimeMillis()

    private var lastBaselineTime: Long = System.currentTimeMillis()

    private var lowOutlier: Long = Long.MAX_VALUE

    private var highOutlier: Long = Long.MIN_VALUE

    private val deferredRequests : MutableSet<DeferredPopulateImageView> = HashSet()

    private fun computeBaselineBindRate() {
        val newBindTime = System.currentTimeMillis()
        val bindTime = newBindTime - lastBaselineTime
        lastBaselineTime = newBindTime

        baselineCount++
        baselineSum += bindTime

        lowOutlier = if (bindTime < lowOutlier) bindTime else lowOutlier
        highOutlier = if (bindTime > highOutlier) bindTime else highOutlier

        // Beyond five samples the highest and lowest gaps ever seen are dropped: gaps 10, 20, 30,
        // 40, 50, 60 give (210 - 60 - 10) / 4 = 35, while the first five alone give 150 / 5 = 30.
        baseline = if (baselineCount > 5)
            (baselineSum - highOutlier - lowOutlier) / (baselineCount - 2).toLong()
        else
            baselineSum / baselineCount.toLong()
    }

    private fun computeBindRate() {
        val newTime = System.currentTimeMillis()
        // For example, a previous rate of 20 and a new gap of 40 give 30.
        bindRate = (newTime - lastBindTime + bindRate) / 2
        lastBindTime = newTime
    }

    private fun computeIsScrolling() {
        // A rate below the baseline counts as fast; a slow call that follows a fast one drains at
        // once, and any other call pushes the pending drain back by 2 × baseline.
        val isFast = bindRate < baseline
        if (!isFast && computedInitialBaseline) {
            drain()
        } else {
            handler.removeMessages(0)
            handler.sendEmptyMessageDelayed(0, 2L * baseline)
        }
        computedInitialBaseline = isFast
    }

    /**
     * Called on a new view load, this sets off an handler to evaluate when
     * to apply deferred operations.
     */
    fun onNewView() {
        computeBindRate()
        computeIsScrolling()
    }

    /**
     * Called from getView, this marks that scrolling has started once a
     * view is supplied.
     */
    fun onGetView(convertView: View?) {
        if (!isFastScrolling && convertView != null) {
            isFastScrolling = true
        }
    }

    /**
     * Called on bindView, this is used to compute the scrolling base line.
     */
    fun onBindView() {
        computeBaselineBindRate()
    }

    /**
     * Invoked when the handler ticks, in order to drain any pending requests.
     */
    private fun drain() {
        val pending: MutableSet<DeferredPopulateImageView>
        // Copying and clearing under the lock lets populateImageView run outside it, and requests
        // added meanwhile wait for the next drain.
        synchronized(deferredRequests) {
            pending = HashSet(deferredRequests)
            deferredRequests.clear()
        }

        pending.forEach({
            it.imageView.get()?.let { imageView ->
                val id: Any? = imageView.tag
                if (id != null && id == it.id) {
                    populateImageView(imageView, it.imageUrl, it.placeholder)
                }
            }
        })
    }

    private fun deferPopulateImageView(tag : Any, imageView: ImageView, imageUrl: String?,
                                       placeholder : Drawable) {
        // The tag lets drain detect that the view was rebound to another item before the request
        // ran.
        imageView.tag = tag
        val request = DeferredPopulateImageView(tag, imageView, imageUrl, placeholder)
        synchronized(deferredRequests) {
            // Requests are equal by image view, and HashSet.add keeps an existing equal element,
            // so removing first makes the newest URL and tag replace the older request.
            deferredRequests.remove(request)
            deferredRequests.add(request)
        }
        imageView.setImageDrawable(placeholder)
    }

    /**
     * Attempt to defer thumbnail loading until the scroll rate has returned close to, or
     * back to the baseline.
     */
    fun deferThumbnail(tag: Any, imageView: ImageView, pictureUrl: String?, placeholder : Drawable) {
        // Loading is deferred only once a recycled view has been seen and the last rate check
        // found binding fast.
        if (isFastScrolling && computedInitialBaseline) {
            deferPopulateImageView(tag, imageView, pictureUrl, placeholder)
        } else {
            populateImageView(imageView, pictureUrl, placeholder)
        }
    }

    private fun populateImageView(imageView: ImageView, pictureUrl: String?, placeholder: Drawable) {
        ImageLoader.ImageRequest.create(imageView, pictureUrl)
                .apply { setPlaceholder(placeholder) }
                .load()
    }

    private class DeferredPopulateImageView(val id: Any, imageView: ImageView,
                                            val imageUrl: String?, val placeholder : Drawable) {

        val imageView : WeakReference<ImageView> = WeakReference(imageView)

        /**
         * Two requests match only while both still reach the same live ImageView; a cleared
         * request equals only itself.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DeferredPopulateImageView) return false

            val first = this.imageView.get()
            val second = other.imageView.get()
            return first != null && first == second
        }

        override fun hashCode() : Int {
            return imageView.get()?.hashCode() ?: 0
        }
    }

}
