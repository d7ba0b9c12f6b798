package app.cache.schedule

import app.info.ObjectIdentifier
import app.schedule.data.model.Category
import app.schedule.data.model.CategoryLink
import app.schedule.data.model.DataExtensionModel
import app.schedule.data.model.Session
import app.schedule.data.model.SessionsFilter
import k.a.h_2

/**
 *
 * Data source
 *
 */
interface DataSource {

    fun queryEvents(filter: SessionsFilter): h_2<List<Session>>

    fun queryAllEvents(): h_2<List<Session>>

    fun queryVenues(): h_2<List<CategoryLink>>

    fun queryCategories(): h_2<List<Category>>

    fun queryCategoryLinks(): h_2<List<Category>>

    /**
     * Keys and ids are passed through unchanged; how the two lists combine is left to the
     * implementation.
     */
    fun queryByKeys(keys: List<String>, ids: List<ObjectIdentifier>): h_2<List<DataExtensionModel>>

    fun queryAllVenues(): h_2<List<CategoryLink>>

}
