package analytics2

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * A viewed screen as handed to the analytics services.
 */
class Screen(
    val type: String,
    val title: String?,
    val path: String,
    val traits: Map<String, Any?>?,
    val category: String?,
    val activityRef: WeakReference<Activity>
)
