/*
 * Shows a session's status on a card, either as a remote image or as colored text. bindView
 * captures the text and image views, and bindExtraData reads the "session_status" entry.
 * setSessionStatus clears both views, then binds the text directly when there is no image URL, or
 * starts a Glide load into the image view and falls back to the text if that load fails. The text
 * is hidden with invisible, so it keeps its layout space, while the image is hidden with gone.
 */
package com.pritelor.library.feature.schedule.view.binding

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.pritelor.library.feature.schedule.R
import app.schedule.model.SessionStatusModel
import com.pritelor.library.feature.schedule.view.widget.gone
import com.pritelor.library.feature.schedule.view.widget.invisible
import com.pritelor.library.feature.schedule.view.widget.visible
import com.pritelor.ui.GlideApp
import androidx.core.content.ContextCompat
import com.selbero.azimov.util.ColorUtils

open class SessionStatusViewBinding : ExtraDataBinding {

    protected lateinit var itemView: View
    protected lateinit var sessionStatusText: TextView
    protected lateinit var sessionStatusImage: ImageView

    /**
     * Bind an existing view
     */
    override fun bindView(view: View) {
        this.itemView = view
        sessionStatusText = itemView.findViewById(R.id.tv_session_status)
        sessionStatusImage = itemView.findViewById(R.id.iv_session_status)
    }

    /**
     * Bind data
     */
    override fun bindExtraData(extraData: Map<String, Any?>?) {
        // A null map, an absent key or a value of another type leaves both views cleared and
        // hidden.
        setSessionStatus(extraData?.get("session_status") as? SessionStatusModel?)
    }

    /**
     * Configure the session status
     */
    protected open fun setSessionStatus(sessionStatusModel: SessionStatusModel?) {
        // Clearing is needed because views are reused; without it a previous card's status text or
        // image could stay visible.
        sessionStatusText.text = ""
        sessionStatusText.invisible()
        sessionStatusImage.setImageDrawable(null)
        sessionStatusImage.gone()
        if (sessionStatusModel != null) {
            // The no-image path and the load-failure callback share this lambda, so both render
            // text the same way. It hides the image so a failed load leaves no empty slot. If
            // parseColor returns null, the subtitle color resource is used instead.
            val bindItem = { extraDataItem: SessionStatusModel ->
                sessionStatusImage.gone()
                sessionStatusText.visible()
                sessionStatusText.text = extraDataItem.text
                val textColor = ColorUtils.parseColor(extraDataItem.textColor)
                    ?: ContextCompat.getColor(
                        sessionStatusText.context,
                        R.color.schedule_v2_session_subtitle_text_color
                    )
                sessionStatusText.setTextColor(textColor)
            }
            if (sessionStatusModel.imageUrl == null) {
                // Just bind the text
                bindItem(sessionStatusModel)
            } else {
                // Show the image; the text is only shown if loading it fails
                sessionStatusImage.visible()
                // Loading into sessionStatusImage lets Glide replace any earlier request on that
                // same view.
                GlideApp.with(itemView)
                    .load(sessionStatusModel.imageUrl)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Show the text if we encounter an error
                            bindItem(sessionStatusModel)
                            // Returning false lets Glide continue its normal failure handling on
                            // the target.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // This is set only once the image has loaded, and altText takes
                            // precedence over the status text.
                            sessionStatusImage.contentDescription = sessionStatusModel.altText
                                ?: sessionStatusModel.text
                            // Returning false lets Glide put the drawable into the image view
                            // itself.
                            return false
                        }
                    })
                    .into(sessionStatusImage)
            }
        }
    }

    companion object

}
