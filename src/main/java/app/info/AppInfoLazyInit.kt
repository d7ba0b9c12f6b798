/*
 * When run with a provider, subscribes to its AppInfo stream and copies selected values into the
 * crash reports as attributes. It refreshes them on every emission, on the computation scheduler.
 * Stream errors are swallowed, so the attributes keep their last values.
 */
package app.info

import android.annotation.SuppressLint
import app.core.LazyInitializer
import app.lazy.logging.CrashReportManager
import io.reactivex.functions.Consumer

class AppInfoLazyInit(private val crashReportManager: CrashReportManager) :
    LazyInitializer<AppInfoProvider>() {

    @SuppressLint("CheckResult")
    override fun run(appInfoProvider: AppInfoProvider) {
        // The returned Disposable is dropped and nothing here cancels it.
        appInfoProvider.getAppInfoObservable()
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
            // errors are ignored
            .subscribe(Consumer { setCrashAttributes(it) }, Consumer<Throwable> { })
    }

    private fun setCrashAttributes(appInfo: AppInfo) {
        crashReportManager.run {
            setAttribute("app_code", appInfo.appCode)

            // A missing value clears its attribute instead of leaving it untouched, so a code from
            // an earlier emission does not stay.
            val eventCode = appInfo.eventCode
            if (eventCode != null) {
                setAttribute("event_code", eventCode)
            } else {
                clearAttribute("event_code")
            }

            // An empty group arrives here as null, so it clears the attribute too.
            val clusterGroup = appInfo.clusterGroup
            if (clusterGroup != null) {
                setAttribute("cluster_group", clusterGroup)
            } else {
                clearAttribute("cluster_group")
            }

            setAttribute("eventbase_uri", appInfo.eventbaseUri)
            setAttribute("schedule_database_version", appInfo.scheduleDatabaseVersion)
            setAttribute("product_version", appInfo.productVersion)
        }
    }
}
