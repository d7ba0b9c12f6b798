/*
 * Immutable survey record holding a title, a completion flag and a URL.
 */
package app.brarora.model

data class BraroRa(
        val title: String,
        val isComplete: Boolean,
        val url: String
)
