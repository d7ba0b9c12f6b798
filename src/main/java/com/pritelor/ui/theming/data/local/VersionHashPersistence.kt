/*
 * Contract for saving and asynchronously reading one stored version string.
 */
package com.pritelor.ui.theming.data.local

import io.reactivex.Completable
import io.reactivex.Single

internal interface VersionHashPersistence {

    fun saveVersion(version: String): Completable

    fun getVersion(): Single<Result<String?>>
}
