/*
 * Reports crashes through Sentry and stores key/value attributes as tags. Construction decides
 * whether to initialize Sentry. When it does, it installs a logger that routes Sentry's own
 * diagnostics into the app Logger, and an integration that plants a Timber tree turning log calls
 * at INFO or above into breadcrumbs. setAttribute and clearAttribute change tags on the current
 * scope through ScopeCallbackAdapter. The integration only uproots its tree on close if register
 * ran first.
 */
package app.logging

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Log
import app.info.FeatureFlags
import app.lazy.logging.CrashReporter
import com.selbero.azimov.StringResourceIds
import com.selbero.azimov.util.Logger
import io.sentry.android.core.SentryAndroid
import io.sentry.core.Breadcrumb
import io.sentry.core.IHub
import io.sentry.core.ILogger
import io.sentry.core.Integration
import io.sentry.core.Scope
import io.sentry.core.Sentry
import io.sentry.core.SentryLevel
import io.sentry.core.SentryOptions
import java.io.Closeable
import timber.log.Timber

public class SentryCrashReporter(private val context : Context) : CrashReporter {

    init {
        // Sentry is set up only when the flag's isEnabled is false and the package is not
        // debuggable. Otherwise no DSN, logger or breadcrumb tree is installed, but the attribute
        // methods still call Sentry.configureScope.
        if (!FeatureFlags.crashReporting.isEnabled && !isDebugApp()) {
            SentryAndroid.init(context, SentryLogger()) {
                it.dsn = context.getString(StringResourceIds.sentry_dsn)
                it.isAnrEnabled = true
                it.isEnableSessionTracking = true

                // Capture Timber logs as Sentry breadcrumbs instead of automatic lifecycle breadcrumbs.
                it.isEnableActivityLifecycleBreadcrumbs = false
                // Sentry calls register on this integration during init, which plants the
                // breadcrumb tree.
                it.addIntegration(BreadcrumbTreeIntegration())
            }
        }
    }

    private fun isDebugApp() : Boolean {
        val info = getPackageInfo()
        // A missing package info or a null applicationInfo counts as not debuggable. Only the
        // FLAG_DEBUGGABLE bit is tested.
        return info != null && ((info.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    override fun setAttribute(key: String, value: Any) {
        configureScope {
            // Any value is stored as its toString text; for example, the Int 42 becomes the tag
            // "42".
            it.setTag(key, value.toString())
        }
    }

    override fun clearAttribute(key: String) {
        configureScope {
            it.removeTag(key)
        }
    }

    private fun configureScope(callback : ((Scope) -> Unit)?) {
        // A null callback is passed on to Sentry as null rather than wrapped in an adapter.
        Sentry.configureScope(callback?.let { ScopeCallbackAdapter(it) })
    }

    private fun getPackageInfo() : PackageInfo? {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e : PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * The default minimum of INFO means VERBOSE and DEBUG logs produce no breadcrumbs.
     */
    private class BreadcrumbTreeIntegration(private val minLevel: SentryLevel = SentryLevel.INFO) : Integration, Closeable {

        /**
         * Stays null until register runs, so a close before then does nothing.
         */
        private var tree : BreadcrumbTimberTree? = null

        override fun register(hub: IHub, options: SentryOptions) {
            tree = BreadcrumbTimberTree(hub, minLevel)
            Timber.plant(tree!!)
        }

        override fun close() {
            tree?.let { Timber.uproot(it) }
        }
    }

    private class BreadcrumbTimberTree(private val hub : IHub, private val minLevel : SentryLevel) : Timber.Tree() {
        /**
         * Maps Android log priorities onto Sentry levels. VERBOSE and DEBUG both map to DEBUG, and
         * any unknown priority also falls back to DEBUG.
         */
        private fun levelFor(priority: Int) : SentryLevel = when (priority) {
            Log.VERBOSE, Log.DEBUG -> SentryLevel.DEBUG
            Log.INFO -> SentryLevel.INFO
            Log.WARN -> SentryLevel.WARNING
            Log.ERROR -> SentryLevel.ERROR
            Log.ASSERT -> SentryLevel.FATAL
            else -> SentryLevel.DEBUG
        }

        override fun isLoggable(tag: String?, priority: Int): Boolean {
            // Compares enum ordinals, so this depends on SentryLevel being declared from least to
            // most severe. For example, WARN maps to WARNING, which passes an INFO minimum.
            return levelFor(priority).ordinal >= minLevel.ordinal
        }

        override fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) {
            // The throwable is dropped: a breadcrumb keeps only the level, the category and the
            // message, and a null tag gives the category "Timber".
            val crumb = Breadcrumb().apply {
                level = levelFor(priority)
                category = tag ?: "Timber"
                setMessage(message)
            }
            hub.addBreadcrumb(crumb)
        }
    }

    private class SentryLogger : ILogger {
        override fun log(level: SentryLevel, message: String?, vararg args: Any?) {
            // Delegates with a null throwable. The cast selects the throwable overload instead of
            // recursing into this one.
            log(level, null as Throwable?, message, *args)
        }

        override fun log(
            level: SentryLevel,
            throwable: Throwable?,
            message: String?,
            vararg args: Any?
        ) {
            var messageStr : String? = null

            if (message != null) {
                // Arguments are formatted only when a message exists; a null message stays null
                // and the args are ignored.
                messageStr = String.format(message, *args)
            }

            log(level, messageStr, throwable)
        }

        @SuppressLint("LogNotTimber")
        override fun log(level: SentryLevel, message: String?, throwable: Throwable?) {
            // Each level goes to the Logger call of matching severity under the tag "Sentry". LOG
            // drops the throwable, and FATAL bypasses Logger to call Log.wtf.
            when (level) {
                SentryLevel.LOG -> {
                    Logger.verbose("Sentry", message)
                }

                SentryLevel.DEBUG -> {
                    Logger.debug("Sentry", message, throwable)
                }

                SentryLevel.INFO -> {
                    Logger.info("Sentry", message, throwable)
                }

                SentryLevel.WARNING -> {
                    Logger.warning("Sentry", message, throwable)
                }

                SentryLevel.ERROR -> {
                    Logger.error("Sentry", message, throwable)
                }

                SentryLevel.FATAL -> {
                    Log.wtf("Sentry", message, throwable)
                }
            }
        }
    }
}
