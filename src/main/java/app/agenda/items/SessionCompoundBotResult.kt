/*
 * Carries one session's dates, location, picture, link and TBA flag as a compound bot result.
 */
package app.agenda.items

import android.net.Uri
import java.util.Date

/**
 * [CompoundBotResult] of a session
 */
data class SessionCompoundBotResult(
        override val id: Long,
        override val title: String,
        val startDate: Date?,
        val endDate: Date?,
        val location: String?,
        override val pictureUri: Uri?,
        override val link: Uri,
        val isTba: Boolean
) : CompoundBotResult {
    /**
     * A fixed tag, the same for every instance whatever its fields hold.
     */
    override val type: String
        get() = "session"

    /**
     * Typed Nothing?, so the subtitle can only ever be null.
     */
    override val subtitle: Nothing?
        get() = null
}
