/*
 * Keeps the settings JSON of the current event and answers key lookups from it. Each app info from
 * the provider is compared with the previous one by its event, and only a changed event is mapped
 * to its extra data as a JSON object. That mapping clears the attendee and content caches before
 * the subject stores the JSON. findKey reads the latest JSON from the subject and returns the
 * found value or a not-found result, both tagged "app_database".
 */
package app.database

import app.core.ext.JsonUtils
import app.info.AppInfo
import app.info.AppInfoProvider
import app.settings.SettingSource
import com.selbero.azimov.content.CacheManager
import com.selbero.azimov.services.AttendeeManager
import io.reactivex.functions.BiPredicate
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject
import org.json.JSONObject

open class AppSettings(appInfoProvider: AppInfoProvider) {
    private object AppInfoDiffer : BiPredicate<AppInfo, AppInfo> {
        /**
         * Returning true marks the two values equal, so emissions with an unchanged event are
         * dropped.
         */
        override fun test(oldValue: AppInfo, newValue: AppInfo): Boolean =
            oldValue.event == newValue.event
    }

    private object AppInfoSettingsExtractor : Function<AppInfo, JSONObject> {
        /**
         * An app info without an event or without extra data yields an empty JSON object, so every
         * later lookup misses.
         */
        override fun apply(appInfo: AppInfo): JSONObject =
            appInfo.event?.extra?.let { with(JsonUtils) { it.toJSONObject() } } ?: JSONObject()
    }

    /**
     * The chain subscribes at construction, so the subject has a value only after the provider's
     * first emission; until then findKey reports not found.
     */
    private val subject: BehaviorSubject<JSONObject> =
        appInfoProvider.getAppInfoObservable()
            .distinctUntilChanged(AppInfoDiffer)
            .map(AppInfoSettingsExtractor)
            .doOnNext {
                resetAppState()
            }
            .subscribeWith(BehaviorSubject.create())

    open fun resetAppState() {
        AttendeeManager.clearCache()
        CacheManager.getInstance().clearAll()
    }

    private fun findKeyInJson(json: JSONObject, key: String): SettingSource.Result<String> =
        json.keys().let {
            var result: SettingSource.Result<String>? = null
            // The loop ends at the first matching key, since JSON object keys are unique.
            while (it.hasNext() && result == null) {
                it.next().let { value ->
                    if (value == key) {
                        // The value is stringified, so a number 5 becomes "5" and a nested object
                        // becomes its JSON text.
                        result = SettingSource.Result(
                            value,
                            "app_database",
                            json.get(value).toString(),
                            true
                        )
                    }
                }
            }
            result ?: SettingSource.Result(
                key,
                "app_database",
                null,
                false
            )
        }

    open fun findKey(keyToFind: String): SettingSource.Result<String> =
        subject.value?.let {
            findKeyInJson(it, keyToFind)
        } ?: SettingSource.Result(
            keyToFind,
            "app_database",
            null,
            false
        )
}
