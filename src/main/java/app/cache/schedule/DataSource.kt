/*
 * Declares the schedule queries as RxJava Flowable streams: sessions (filtered or all),
 * venue-style category links, categories, and data extension models looked up by a list of keys
 * together with a list of object identifiers.
 */
package app.cache.schedule

import app.info.ObjectIdentifier
import app.schedule.data.model.Category
import app.schedule.data.model.CategoryLink
import app.schedule.data.model.DataExtensionModel
import app.schedule.data.model.Session
import app.schedule.data.model.SessionsFilter
import io.reactivex.Flowable

/**
 *
 * Data source
 *
 */
interface DataSource {

    fun queryEvents(filter: SessionsFilter): Flowable<List<Session>>

    fun queryAllEvents(): Flowable<List<Session>>

    fun queryVenues(): Flowable<List<CategoryLink>>

    fun queryCategories(): Flowable<List<Category>>

    fun queryCategoryLinks(): Flowable<List<Category>>

    fun queryByKeys(keys: List<String>, ids: List<ObjectIdentifier>): Flowable<List<DataExtensionModel>>

    fun queryAllVenues(): Flowable<List<CategoryLink>>

}
