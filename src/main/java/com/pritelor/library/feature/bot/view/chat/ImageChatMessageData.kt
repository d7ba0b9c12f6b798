package com.pritelor.library.feature.bot.view.chat

import android.net.Uri
import android.widget.ImageView

/**
 * Chat message data for a message with an image.
 */
class ImageChatMessageData(
    messageId: String?,
    messageType: Int,
    val imageUri: Uri?,
    val scaleType: ImageView.ScaleType?,
    val imageDescription: String?,
    val title: String,
    val subtitle: String?,
    val buttonText: String,
    val buttonAction: Uri
) : ChatItem(messageId, messageType)
