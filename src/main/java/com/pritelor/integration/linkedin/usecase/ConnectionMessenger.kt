/*
 * Builds a share post from the given text, link and optional image, then publishes it through the
 * LinkedIn service and returns that call's Completable.
 */
package com.pritelor.integration.linkedin.usecase

import com.pritelor.integration.linkedin.data.LinkedInService
import com.pritelor.integration.linkedin.data.entities.Share
import io.reactivex.Completable

open class ConnectionMessenger(private val linkedInService: LinkedInService) {

    open fun sendMessage(subject: String, description: String, url: String,
                         imageUrl: String?, message: String): Completable {
        // Visibility is fixed to connections-only, so callers cannot widen the audience.
        val visibility = Share.Visibility("connections-only")
        val content = Share.ShareContent(subject, url, imageUrl, description)
        val post = Share(message, content, visibility)
        return linkedInService.sharePost(post)
    }
}
