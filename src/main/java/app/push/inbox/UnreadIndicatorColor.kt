/*
 * Resolved once, at construction.
 */
package app.push.inbox

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.selbero.azimov.R

/**
 * The colour of the dot that marks an unread inbox message: the theme's accent colour.
 */
class UnreadIndicatorColor(context: Context) {

    val color: Int = TypedValue().let { value ->
        if (context.theme.resolveAttribute(android.R.attr.colorAccent, value, true)) {
            // A reference to a colour resource is loaded from that resource; otherwise the
            // attribute holds the colour value itself.
            if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
        } else {
            // Used when the theme defines no colorAccent.
            ContextCompat.getColor(context, R.color.colorAccent)
        }
    }
}
