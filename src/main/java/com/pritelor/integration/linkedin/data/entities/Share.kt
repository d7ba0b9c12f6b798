/*
 * Describes a share as plain immutable data: a comment, its content and a visibility code, with
 * only the content's image address allowed to be missing.
 */
package com.pritelor.integration.linkedin.data.entities

/**
 * A post to share on LinkedIn: the member's own text, the attached content and who may see it.
 */
data class Share(
    val comment: String,
    val content: ShareContent,
    val visibility: Visibility
) {

    data class ShareContent(
        val title: String,
        val submittedUrl: String,
        val submittedImageUrl: String?,
        val description: String
    )

    /**
     * The visibility code, e.g. "anyone" or "connections-only".
     */
    data class Visibility(val code: String)
}
