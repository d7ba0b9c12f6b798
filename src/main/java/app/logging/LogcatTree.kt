/*
 * Forwards Timber log calls to Android logcat. Only the ERROR and WARN priorities are passed on;
 * every other priority is dropped without output.
 */
package app.logging

import android.annotation.SuppressLint
import android.util.Log
import timber.log.Timber

/**
 * Logs WARN and ERROR messages to logcat.
 *
 */
internal class LogcatTree : Timber.Tree() {
    @SuppressLint("LogNotTimber")
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Timber can pass a null tag, so logcat gets the fixed tag "NO_TAG" in that case.
        val tagOrDefault = tag ?: "NO_TAG"

        when (priority) {
            Log.ERROR -> {
                if (t == null) {
                    Log.e(tagOrDefault, message)
                } else {
                    Log.e(tagOrDefault, message, t)
                }
            }

            Log.WARN -> {
                if (t == null) {
                    Log.w(tagOrDefault, message)
                } else {
                    Log.w(tagOrDefault, message, t)
                }
            }
        }
    }
}
