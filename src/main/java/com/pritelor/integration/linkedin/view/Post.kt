/*
 * Holds the finished post's fields; Builder delays making them until a Context is at hand.
 */
package com.pritelor.integration.linkedin.view

import android.content.Context

/**
 * A post to share on LinkedIn, as previewed and sent by [SharePostDialog]: its title, description
 * and link, and the address of its picture when it has one.
 */
class Post(
    val title: String,
    val description: String,
    val url: String,
    val pictureUrl: String?
) {

    /**
     * Makes the post when the dialog is shown.
     */
    interface Builder {
        fun build(context: Context): Post
    }
}
