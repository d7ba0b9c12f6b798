package app.schedule.data

import app.info.ObjectIdentifier
import app.schedule.data.model.Category
import app.schedule.data.model.CategoryLink
import app.schedule.data.model.DataExtensionModel
import app.schedule.data.model.Session
import app.schedule.data.model.SessionsFilter
import k.a.h_2

/**
 * Read access to schedule data; each call returns its result wrapped in h_2.
 */
interface ScheduleDataSource {
    fun getAllSessions(): h_2<List<Session>>

    fun getSessions(filter: SessionsFilter): h_2<List<Session>>

    fun getCategories(): h_2<List<Category>>

    fun getCategoryTree(): h_2<List<Category>>

    fun getRootCategoryLinks(): h_2<List<CategoryLink>>

    fun getCategoryLinks(): h_2<List<CategoryLink>>

    /**
     * Fetches the extension values for the given keys on the given data objects.
     */
    fun getDataExtensions(keys: List<String>, dataObjectIds: List<ObjectIdentifier>): h_2<List<DataExtensionModel>>
}
