/*
 * Carries an article share as immutable data, with its visibility limited to the two values of the
 * enum below.
 */
package com.pritelor.integration.linkedin.data.entities

/**
 * An article share as the v2 api takes it; ShareV2Serializer writes it as a ugc post.
 */
data class ShareUrl(
    val author: String,
    val commentary: String,
    val description: String,
    val title: String,
    val originalUrl: String,
    val visibility: Visibility
) {

    /**
     * Sent by constant name as the member network visibility.
     */
    enum class Visibility {
        PUBLIC,
        CONNECTIONS
    }
}
