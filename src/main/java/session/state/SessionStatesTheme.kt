package session.state

import android.graphics.drawable.Drawable
import com.selbero.azimov.content.ThemeResources

/**
 * Resolves the drawables shown for the session states
 */
open class SessionStatesTheme(private val config: SessionStatesConfig) {
    /**
     * Gets the drawable for when the user is registered for a session
     */
    open fun getRegisteredDrawable(): Drawable? {
        // When disabled, registered events get no badge even though their state is known.
        return if (config.getShowRegisteredImage()) {
            ThemeResources.DrawableBuilder.ofName("session_state_registered").build()
        } else {
            null
        }
    }

    /**
     * Gets the drawable for when the user is waitlisted for a session
     */
    open fun getWaitlistedDrawable(): Drawable? {
        // When disabled, waitlisted events get no badge even though their state is known.
        return if (config.getShowWaitlistedImage()) {
            ThemeResources.DrawableBuilder.ofName("session_state_waitlisted").build()
        } else {
            null
        }
    }
}
