/*
 * Renders a card-style chat message whose body is an image, a title, an optional description and
 * one action button. The constructor applies every visual setting from the ChatTileStyle once, so
 * binding only fills in content. bindMessage stores the message and clears the button's click
 * listener. bindChatMessageData fills the views only when the item is an ImageChatMessageData, and
 * installs a listener that passes the stored message and the item's buttonAction to
 * onActionListener. A click reports nothing unless a message has been stored and a listener is
 * set.
 */
package com.pritelor.library.feature.bot.view.chat

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.pritelor.library.feature.bot.R
import com.pritelor.library.feature.bot.view.chat.style.ChatTileStyle
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.ImageLoader

/**
 * A tile message where the message _is_ the rich media
 */
internal class TileChatMessageViewHolder(itemView: View, theme: ChatTileStyle) :
    BaseMessageViewHolder(itemView, theme) {

    /**
     * Held so the click listener can pass the bound message to onLinkClick.
     */
    private var chatMessage: ChatMessageData? = null

    /**
     * Set by the owner of the holder; while null, taps on the action button do nothing.
     */
    var onActionListener: ChatMessageAdapter.OnLinkClickListener? = null

    /**
     * Each lookup is asserted non-null with !!, so a layout missing any of these ids throws when
     * the holder is constructed.
     */
    private val cvMessage = itemView.findViewById<CardView>(R.id.cv_message)!!
    private val image: ImageView = itemView.findViewById(R.id.iv_image)!!
    private val title: TextView = itemView.findViewById(R.id.tv_title)!!
    private val description: TextView = itemView.findViewById(R.id.tv_description)!!
    private val divider: View = itemView.findViewById(R.id.divider)!!
    private val actionButton: TextView = itemView.findViewById(R.id.tv_action_button)!!

    init {
        // Styling of header text views
        image.layoutParams.also {
            // Only the height is forced from the style; the width stays as the layout defines it,
            // and reassigning layoutParams makes the view request a new layout.
            it.height = theme.imageHeight
            image.layoutParams = it
        }

        title.apply {
            textSize = theme.titleTextSize
            setTextColor(theme.titleTextColor)
            // Passing the current typeface changes only the style (bold or italic) and keeps the
            // font family.
            setTypeface(typeface, theme.titleTextStyle)
        }

        description.apply {
            textSize = theme.descriptionTextSize
            setTextColor(theme.descriptionTextColor)
            setTypeface(typeface, theme.descriptionTextStyle)
        }

        divider.setBackgroundColor(theme.dividerColor)

        actionButton.apply {
            textSize = theme.actionTextSize
            setTextColor(theme.actionTextColor)
            setTypeface(typeface, theme.actionTextStyle)
        }
        // The icon is a 24dp square converted to pixels; bounds must be set here because
        // setCompoundDrawables uses the drawable's existing bounds.
        AppUtils.dipToPx(24).also { iconSize ->
            val actionIcon = theme.actionIcon
            // When the style has no icon, null goes into the end slot and removes any icon already
            // there.
            actionIcon?.also { drawable ->
                drawable.setBounds(0, 0, iconSize, iconSize)
            }

            // Sets the right icon
            actionButton.setCompoundDrawables(
                actionButton.compoundDrawables[0],
                actionButton.compoundDrawables[1],
                actionIcon,
                actionButton.compoundDrawables[3]
            )
        }

        // Background of the action compoundButton
        actionButton.background = theme.loadBackground(actionButton.context)

        // CardView Stuff
        cvMessage.setCardBackgroundColor(theme.backgroundColor)

        // Cardview Radius
        cvMessage.radius = theme.tileCornerRadius

        // Elevation
        cvMessage.cardElevation = 0f

        // Set full width
        cvMessage.layoutParams.also {
            // This overrides the layout's width so the tile always fills its parent.
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            cvMessage.layoutParams = it
        }
    }

    override fun bindMessage(currentChatMessage: ChatMessageData) {
        // Kept so the click listener installed in bindChatMessageData can read the message when
        // tapped.
        chatMessage = currentChatMessage

        // Clear the action
        actionButton.setOnClickListener(null)
    }

    override fun bindChatMessageData(chatMessageData: ChatItem) {
        super.bindChatMessageData(chatMessageData)

        // For any other ChatItem type nothing below runs, and the views keep what the previous
        // binding set.
        if (chatMessageData is ImageChatMessageData) {
            // Image view visibility and other stuff
            if (chatMessageData.imageUri != null) {
                // Made visible explicitly because a recycled holder may have hidden it for an
                // earlier item without an image.
                image.visibility = View.VISIBLE

                // Scale type and content description are only overwritten when present; otherwise
                // earlier values remain.
                image.also {
                    // Scale type
                    chatMessageData.scaleType?.also { scaleType ->
                        it.scaleType = scaleType
                    }

                    chatMessageData.imageDescription?.also { contentDesc ->
                        it.contentDescription = contentDesc
                    }

                    // Loads the image
                    ImageLoader.ImageRequest
                        .create(it, chatMessageData.imageUri.toString())
                        .load()
                }
            } else {
                // GONE rather than INVISIBLE so the card collapses the space the image would take.
                image.visibility = View.GONE
            }

            // The action (link)
            actionButton.text = chatMessageData.buttonText
            // A new listener on each bind: it captures this item's buttonAction but reads
            // chatMessage only at click time.
            actionButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    chatMessage?.also {
                        onActionListener?.onLinkClick(it, chatMessageData.buttonAction)
                    }
                }
            })

            title.text = chatMessageData.title

            // Null, empty or whitespace-only subtitles hide the description; a subtitle of "  " is
            // hidden.
            if (chatMessageData.subtitle.isNullOrBlank()) {
                description.visibility = View.GONE
            } else {
                description.text = chatMessageData.subtitle
                description.visibility = View.VISIBLE
            }
        }
    }
}
