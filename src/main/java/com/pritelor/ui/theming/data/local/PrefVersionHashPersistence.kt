/*
 * Stores a single version string in synchronous preferences behind Rx types, and reading or
 * writing runs only when the returned Single or Completable is subscribed.
 */
package com.pritelor.ui.theming.data.local

import app.info.PreferenceHelper
import io.reactivex.Completable
import io.reactivex.Single

internal class PrefVersionHashPersistence(
        private val preferenceHelper: PreferenceHelper
) : VersionHashPersistence {

    companion object {
        private const val VERSION_KEY = "com.pritelor.ui.theming.data.version"
    }

    override fun getVersion(): Single<Result<String?>> {
        return Single.create<Result<String?>> {
            val version = preferenceHelper.getSyncPrefs()
                    .getString(VERSION_KEY, null)
            // When nothing was saved, this still succeeds, wrapping null rather than signalling an
            // error.
            it.onSuccess(Result.success(version))
        }
    }

    override fun saveVersion(version: String): Completable {
        return Completable.create {
            preferenceHelper.getSyncPrefs().putString(VERSION_KEY, version)
            it.onComplete()
        }
    }
}
