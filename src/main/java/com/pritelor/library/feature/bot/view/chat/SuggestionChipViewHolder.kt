/*
 * Draws one tappable suggestion chip. The text and card are styled once from SuggestionChipStyle
 * when the holder is created. Each bind stores the message in the card's tag, and a click passes
 * that message to the listener. While the card is pressed, its elevation animates up to the
 * focused value and back down on release or cancel.
 */
package com.pritelor.library.feature.bot.view.chat

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.library.feature.bot.R
import com.pritelor.library.feature.bot.view.chat.style.SuggestionChipStyle

/**
 * Holds a chat message view.
 */
class SuggestionChipViewHolder(itemView: View, theme: SuggestionChipStyle) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private val tvMessage: TextView = itemView.findViewById<View>(R.id.tv_message) as TextView
    private val cvMessage: CardView = itemView.findViewById<View>(R.id.cv_message) as CardView
    var onSuggestionListener: ChatMessageAdapter.OnMessageActionListener? = null

    init {
        setupMessage(theme)
        setupCard(theme)
    }

    private fun setupMessage(theme: SuggestionChipStyle) {
        tvMessage.setTextIsSelectable(false)
        tvMessage.textSize = theme.textSize
        tvMessage.setTextColor(theme.textColor)
        // Keeps the current typeface and applies only the theme's style to it, so the font is not
        // replaced.
        tvMessage.setTypeface(tvMessage.typeface, theme.textStyle)
    }

    override fun onClick(view: View) {
        onSuggestionListener?.let {
            // The message is read back from the tag set in onBind, so a click reports the message
            // currently shown; a tag of any other type is ignored.
            val chatMessage = cvMessage.tag
            if (chatMessage is ChatMessageData) {
                it.onMessageAction(chatMessage)
            }
        }
    }

    /**
     * Sets the chat message in the view holder.
     *
     * @param chatMessage the message to set.
     */
    fun onBind(chatMessage: ChatMessageData) {
        tvMessage.text = chatMessage.text
        // The tag carries the message for onClick, and the holder itself is registered as the
        // click listener on every bind.
        cvMessage.tag = chatMessage
        cvMessage.setOnClickListener(this)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupCard(theme: SuggestionChipStyle) {

        // The drawable provides the fill, rounded corners and border. The card radius is set to
        // the same value so its outline and shadow match the drawn corners.
        val cardDrawable = GradientDrawable()
        cardDrawable.setColor(theme.backgroundColor)
        val cornerRadius: Float = theme.cornerRadius
        cardDrawable.cornerRadius = cornerRadius
        cardDrawable.setStroke(theme.borderWidth, theme.borderColor)

        cvMessage.background = cardDrawable
        cvMessage.radius = cornerRadius
        cvMessage.cardElevation = theme.elevation
        cvMessage.setOnTouchListener { _, event ->
            when (event.action) {
                // Each press starts a new animator running from the resting elevation to the
                // focused one; a release or cancel runs the reverse.
                MotionEvent.ACTION_DOWN -> ValueAnimator.ofFloat(theme.elevation, theme.focusedElevation).apply {
                    addUpdateListener { valueAnimator ->
                        // Retrieve current value of the elevation
                        val timesApplied: Float = valueAnimator.animatedValue as Float
                        // Apply new elevation
                        cvMessage.cardElevation = timesApplied
                    }
                    start()
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> ValueAnimator.ofFloat(theme.focusedElevation, theme.elevation).apply {
                    addUpdateListener { valueAnimator ->
                        // Retrieve current value of the elevation
                        val timesApplied: Float = valueAnimator.animatedValue as Float
                        // Apply new elevation
                        cvMessage.cardElevation = timesApplied
                    }
                    start()
                }
                else -> {}
            }
            // Returning false leaves the event unconsumed, so the card's click listener still gets
            // the tap.
            false
        }
    }

}
