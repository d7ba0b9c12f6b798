/*
 * Wraps a Kotlin lambda as a Sentry ScopeCallback, calling it with the scope passed to run.
 */
package app.logging

import io.sentry.core.Scope
import io.sentry.core.ScopeCallback

internal class ScopeCallbackAdapter(private val callback: (Scope) -> Unit) : ScopeCallback {
    override fun run(scope: Scope) {
        callback(scope)
    }
}
