/*
 * SurfaceView that plays a looping video from videoSrc, scaled to fill the view with cropping, and
 * that follows any lifecycle it is registered with. A new videoSrc or an ON_RESUME event installs
 * a surface callback. When the surface is created, that callback builds a MediaPlayer and prepares
 * it asynchronously, showing the placeholder drawable until playback is ready and again on errors.
 * ON_PAUSE and surface destruction both stop and release the player.
 */
package com.pritelor.ui

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.io.IOException

class CenterCropVideoPlayer @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0
    ) : SurfaceView(context, attributeSet, defStyle),
    LifecycleObserver {

        /**
         * Assigning the same Uri again does nothing; assigning null stores it but leaves the
         * current callback and player in place, because the let block is skipped.
         */
        var videoSrc: Uri? = null
        set(value) {
            if (value != field) {
                field = value
                prepareAndRenderVideo()
            }
        }

        private var mediaPlayer: MediaPlayer? = null

        private var surfaceCallback: SurfaceHolder.Callback? = null

        /**
         * Every call replaces the previous surface callback, so repeated calls (each resume, each
         * new source) leave a single callback on the holder.
         */
        private fun prepareAndRenderVideo() {
            holder.setFormat(PixelFormat.TRANSPARENT)

            videoSrc?.let { uri ->

                surfaceCallback?.let { holder.removeCallback(it) }
                // The callback reacts only to future surface creation: if the surface already
                // exists when it is added, playback does not start until the surface is recreated.
                holder.addCallback(object : SurfaceHolder.Callback {
                    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                    }

                    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
                        stopVideo()
                    }

                    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
                        try {
                            mediaPlayer = MediaPlayer().apply {
                                setDataSource(context, uri)
                                // This sets the view's own background, not a player property, so
                                // the placeholder covers the surface until onPrepared clears it.
                                background = videoPlaceholderBackground
                                setDisplay(surfaceHolder)
                                setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
                                // Returning true tells MediaPlayer the error was handled, so no
                                // completion callback follows.
                                setOnErrorListener { _, _, _ ->
                                    background = videoPlaceholderBackground
                                    mediaPlayer = null

                                    true
                                }
                                setOnPreparedListener {
                                    background = null
                                    it.start()
                                }
                                isLooping = true
                                prepareAsync()
                            }
                        } catch (e: IllegalStateException) {
                            // Unlike the IOException branch, this leaves the background unchanged.
                            mediaPlayer = null
                        } catch (e: IOException) {
                            background = videoPlaceholderBackground
                            mediaPlayer = null
                        }
                    }

                }.also { surfaceCallback = it })
            }
        }


        var videoPlaceholderBackground: Drawable? = null

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun startVideo() {
            prepareAndRenderVideo()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun stopVideo() {
            mediaPlayer?.apply {
                stop()
                release()
            }
            mediaPlayer = null
        }
    }
