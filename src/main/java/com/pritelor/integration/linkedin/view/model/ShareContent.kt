/*
 * Collects a share's fields as mutable properties and turns them into a Post on build, putting
 * fallbacks in place of whatever is missing.
 */
package com.pritelor.integration.linkedin.view.model

import android.content.Context
import com.pritelor.integration.linkedin.view.Post

/**
 * What a share of a data object puts in the LinkedIn post: its title, description, share text and
 * link, set before [com.pritelor.integration.linkedin.view.SharePostDialog] shows it.
 */
class ShareContent : Post.Builder {

    var title: String? = null
    var description: String? = null
    var text: String? = null
    var url: String? = null

    /**
     * The description is the share text when the object has none; a data object has no picture.
     */
    override fun build(context: Context): Post {
        // Example: description " " with text "Read this" gives "Read this"; when both are null or
        // empty, the description ends up empty.
        val postDescription = description.takeUnless { it.isNullOrBlank() } ?: text
        // A null title, description or url becomes an empty string, so the Post never receives
        // null for them.
        return Post(title.orEmpty(), postDescription.orEmpty(), url.orEmpty(), null)
    }
}
